// Stand-in for androidx.media3.extractor.metadata.id3.Id3Decoder.FramePredicate (media3), under the obfuscated name that the code uses.
package e2;

/** Chooses the ID3 frames to decode by version and the four id bytes. */
public interface g_2 {
    boolean d(int majorVersion, int id0, int id1, int id2, int id3);
}
