// Stand-in for androidx.media3.common.text.RubySpan (media3), under the obfuscated name that the code uses.
package d2;

/** Ruby text a over the spanned text, at position b; c and d are its Bundle keys. */
public final class g_2 {
    public static final String c = "0";
    public static final String d = "1";

    public final String a;
    public final int b;

    public g_2(String rubyText, int position) {
        a = rubyText;
        b = position;
    }
}
