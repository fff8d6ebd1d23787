// Stand-in for androidx.media3.extractor.mp4.FragmentedMp4Extractor (media3), under the obfuscated name that the code uses.
package u3;

/** An extractor made with a subtitle parser factory and flags. */
public final class l_2 implements a3.q_2 {
    public final x3.h_2 subtitleParserFactory;
    public final int flags;

    public l_2(x3.h_2 subtitleParserFactory, int flags) {
        this.subtitleParserFactory = subtitleParserFactory;
        this.flags = flags;
    }
}
