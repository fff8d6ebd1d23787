// Stand-in for androidx.core's TypefaceCompat, under the (obfuscated) name that the code uses.
package l0;

import android.content.Context;
import android.graphics.Typeface;

import provider.FontResult;

public final class e_2 {
    private e_2() {
    }

    /** The typeface of the downloaded fonts; no font provider answers here, so the default one. */
    public static Typeface a(Context context, FontResult[] fonts, int style) {
        // Ignores the fonts; TypefaceCompat builds the typeface from them.
        return Typeface.defaultFromStyle(style);
    }
}
