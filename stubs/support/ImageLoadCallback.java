// Stand-in for Firebase Cloud Messaging's preference helper, under the name the code uses.
package support;

import android.content.Context;
import android.content.SharedPreferences;

/** Firebase Messaging's own preferences of the app. */
public final class ImageLoadCallback {
    private ImageLoadCallback() {
    }

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("com.google.firebase.messaging", Context.MODE_PRIVATE);
    }
}
