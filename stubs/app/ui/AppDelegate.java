// Stand-in for androidx.appcompat.app.AppCompatDelegate (its night-mode statics), under the name
// that the code uses.
package app.ui;

import app.collections.ObserverList;

/**
 * The app-wide night mode (1 no, 2 yes) and the delegates that are alive, each held through a
 * WeakReference, to which a change of the mode is applied.
 */
public abstract class AppDelegate {
    public static int defaultNightMode = -100;
    public static final Object delegatesLock = new Object();
    public static final ObserverList activeDelegates = new ObserverList();
}
