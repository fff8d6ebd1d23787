// Stand-in for androidx.activity.contextaware.OnContextAvailableListener.
package androidx.activity.contextaware;

import android.content.Context;

/** Told once the activity has its context, at the start of its onCreate. */
public interface OnContextAvailableListener {
    void onContextAvailable(Context context);
}
