// Stand-in for androidx.media3.common.text.TextEmphasisSpan (media3), under the obfuscated name that the code uses.
package d2;

/** Emphasis marks: a mark shape, b mark fill, c position; d, e and f are its Bundle keys. */
public final class h_2 {
    public static final String d = "0";
    public static final String e = "1";
    public static final String f = "2";

    public final int a;
    public final int b;
    public final int c;

    public h_2(int markShape, int markFill, int position) {
        a = markShape;
        b = markFill;
        c = position;
    }
}
