// Stand-in for a media3 extractor (media3), under the obfuscated name that the code uses.
package v3;

/** An extractor with no settings. */
public final class d_2 implements a3.q_2 {
}
