// Stand-in for a media3 extractor value class (media3), under the obfuscated name that the code uses.
package u3;

/** Passed through unchanged by the merged PushOperation case 8. */
public final class q_2 {
}
