// Stand-in for androidx.appcompat.app.AppCompatDelegateImpl, under the name that the code uses.
package app.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.lang.ref.WeakReference;

/**
 * The delegate of one activity's context: it keeps the night bits of the context's configuration
 * in step with AppDelegate.defaultNightMode.
 */
public class AppDelegateImpl extends AppDelegate {
    private final Context context;

    public AppDelegateImpl(Context context) {
        this.context = context;
        synchronized (delegatesLock) {
            activeDelegates.add(new WeakReference<AppDelegate>(this));
        }
    }

    /** Sets the configuration's night bits from the app-wide mode; true when they changed. */
    public boolean applyNightMode(boolean allowRecreation, boolean isLocalMode) {
        // Both flags go unread and only modes 1 and 2 act; AppCompat also handles follow-system
        // and battery-saver modes and may recreate activities.
        int night = defaultNightMode == 2 ? Configuration.UI_MODE_NIGHT_YES
                : defaultNightMode == 1 ? Configuration.UI_MODE_NIGHT_NO : -1;
        if (night < 0) return false;
        Resources resources = context.getResources();
        Configuration config = new Configuration(resources.getConfiguration());
        if ((config.uiMode & Configuration.UI_MODE_NIGHT_MASK) == night) return false;
        config.uiMode = (config.uiMode & ~Configuration.UI_MODE_NIGHT_MASK) | night;
        resources.updateConfiguration(config, resources.getDisplayMetrics());
        return true;
    }
}
