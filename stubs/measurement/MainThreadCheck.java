// Stand-in for the main-thread check of Play services, under the name the code uses.
package measurement;

import android.os.Looper;

public final class MainThreadCheck {
    private MainThreadCheck() {
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
