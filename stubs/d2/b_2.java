// Stand-in for androidx.media3.common.text.Cue (media3), under the obfuscated name that the code uses.
package d2;

import android.graphics.Bitmap;
import android.text.Layout;

/**
 * One subtitle cue. a is the text, b and c the text and multi-row alignments, d the bitmap; e..r
 * its placement and style. The static strings s..L are the keys of its Bundle form (the merged
 * PushOperation cases 25 and 26 read and write it).
 */
public final class b_2 {
    public static final String s = "0";
    public static final String t = "1";
    public static final String u = "2";
    public static final String v = "3";
    public static final String w = "4";
    public static final String x = "5";
    public static final String y = "6";
    public static final String z = "7";
    public static final String A = "8";
    public static final String B = "9";
    public static final String C = "a";
    public static final String D = "b";
    public static final String E = "c";
    public static final String F = "d";
    public static final String G = "e";
    public static final String H = "f";
    public static final String I = "g";
    public static final String J = "h";
    public static final String K = "i";
    public static final String L = "j";

    public final CharSequence a;
    public final Layout.Alignment b;
    public final Layout.Alignment c;
    public final Bitmap d;
    public final float e;
    public final int f;
    public final int g;
    public final float h;
    public final int i;
    public final float j;
    public final float k;
    public final boolean l;
    public final int m;
    public final int n;
    public final float o;
    public final int p;
    public final float q;
    public final int r;

    public b_2(CharSequence text, Layout.Alignment textAlignment, Layout.Alignment multiRowAlignment, Bitmap bitmap,
            float line, int lineType, int lineAnchor, float position, int positionAnchor, int textSizeType,
            float textSize, float size, float bitmapHeight, boolean windowColorSet, int windowColor,
            int verticalType, float shearDegrees, int zIndex) {
        // Unlike media3's Cue, this constructor checks nothing; media3 requires a bitmap whenever
        // the text is null.
        a = text;
        b = textAlignment;
        c = multiRowAlignment;
        d = bitmap;
        e = line;
        f = lineType;
        g = lineAnchor;
        h = position;
        i = positionAnchor;
        n = textSizeType;
        o = textSize;
        j = size;
        k = bitmapHeight;
        l = windowColorSet;
        m = windowColor;
        p = verticalType;
        q = shearDegrees;
        r = zIndex;
    }
}
