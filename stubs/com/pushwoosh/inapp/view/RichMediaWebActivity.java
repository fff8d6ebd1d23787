// Stand-in for Pushwoosh's com.pushwoosh.inapp.view.RichMediaWebActivity.
package com.pushwoosh.inapp.view;

import android.app.Activity;

/**
 * Stand-in for Pushwoosh's com.pushwoosh.inapp.view.RichMediaWebActivity, the page that shows
 * rich-media pushes, with the member that the merged TaskRunnable (kind 8) runs.
 */
public class RichMediaWebActivity extends Activity {
    /** A deferred step of showing the page; the stand-in loads no rich media, so there is none. */
    public static void e(RichMediaWebActivity activity) {}
}
