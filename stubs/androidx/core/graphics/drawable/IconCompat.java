// Stand-in for androidx.core.graphics.drawable.IconCompat.
package androidx.core.graphics.drawable;

import android.content.Context;
import android.graphics.drawable.Icon;
import android.net.Uri;

/**
 * An icon for shortcuts. mType is -1 when mObj1 holds a platform Icon, 2 for a resource (mObj1 is
 * its package), 4 or 6 for a uri (mObj1 is the uri string); the app reads the two fields itself.
 */
public class IconCompat {
    public int mType = -1;
    public Object mObj1;
    private int resId;

    public static IconCompat createWithResource(Context context, int resId) {
        IconCompat icon = new IconCompat();
        icon.mType = 2;
        icon.mObj1 = context.getPackageName();
        icon.resId = resId;
        return icon;
    }

    public Icon toIcon() {
        if (mType == -1) {
            return (Icon) mObj1;
        }
        if (mType == 4 || mType == 6) {
            // Type 6 also gives a plain content-uri icon here, unlike androidx, which makes an
            // adaptive-bitmap icon from it on API 30 and up.
            return Icon.createWithContentUri((String) mObj1);
        }
        return Icon.createWithResource((String) mObj1, resId);
    }

    public Uri getUri() {
        if (mType == -1) {
            return ((Icon) mObj1).getUri();
        }
        if (mType == 4 || mType == 6) {
            return Uri.parse((String) mObj1);
        }
        throw new IllegalStateException("called getUri() on a non-uri icon: " + this);
    }
}
