// Stand-in for androidx.media3.common.text.VoiceSpan (media3), under the obfuscated name that the code uses.
package d2;

/** The voice a speaks the spanned text; b is its Bundle key. */
public final class i_2 {
    public static final String b = "0";

    public final String a;

    public i_2(String name) {
        a = name;
    }
}
