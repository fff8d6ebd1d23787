// Stand-in for the reader of the google_app_id resource, under the name the code uses.
package measurement;

import android.content.Context;

/** The Google app id: the one set in code, else the app's "google_app_id" string resource. */
public final class GoogleAppIdReader {
    private GoogleAppIdReader() {
    }

    /** Null when neither is set. */
    public static String read(Context context, String customAppId) {
        if (customAppId != null) return customAppId;
        int id = context.getResources().getIdentifier("google_app_id", "string", context.getPackageName());
        return id == 0 ? null : context.getString(id);
    }
}
