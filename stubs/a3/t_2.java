// Stand-in for androidx.media3.extractor.ExtractorsFactory (media3), under the obfuscated name that the code uses.
package a3;

/** Makes the extractors to try on a stream. */
public interface t_2 {
    q_2[] a();
}
