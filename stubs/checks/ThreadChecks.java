// Stand-in for Sceneform's AndroidPreconditions (UI-thread check), under the name the code uses.
package checks;

import android.os.Looper;

/**
 * Stand-in for Sceneform's UI-thread precondition (the code also names it scene.ThreadChecks):
 * renderer objects may only be released on the main thread.
 */
public final class ThreadChecks {
    private ThreadChecks() {}

    public static void checkUiThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Must be called from the UI thread.");
        }
    }
}
