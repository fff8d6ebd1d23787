// Stand-in for androidx.media3.extractor.text.SubtitleParser.Factory (media3), under the obfuscated name that the code uses.
package x3;

/** Makes subtitle parsers; e0 is the factory that supports no format. */
public class h_2 {
    /**
     * This has no methods, unlike media3's UNSUPPORTED factory, whose supportsFormat answers
     * false.
     */
    public static final h_2 e0 = new h_2();
}
