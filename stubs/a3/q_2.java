// Stand-in for androidx.media3.extractor.Extractor (media3), under the obfuscated name that the code uses.
package a3;

/** Reads samples out of a container format. */
public interface q_2 {
}
