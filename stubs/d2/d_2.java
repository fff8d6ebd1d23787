// Stand-in for androidx.media3.common.text.CustomSpanBundler (media3), under the obfuscated name that the code uses.
package d2;

import android.os.Bundle;
import android.text.Spanned;

/** The Bundle form of one span of a cue's text: a start, b end, c flags, d type, e parameters. */
public final class d_2 {
    public static final String a = "0";
    public static final String b = "1";
    public static final String c = "2";
    public static final String d = "3";
    public static final String e = "4";

    public static Bundle a(Spanned text, Object span, int spanType, Bundle params) {
        Bundle bundle = new Bundle();
        bundle.putInt(a, text.getSpanStart(span));
        bundle.putInt(b, text.getSpanEnd(span));
        bundle.putInt(c, text.getSpanFlags(span));
        bundle.putInt(d, spanType);
        if (params != null) bundle.putBundle(e, params);
        return bundle;
    }
}
