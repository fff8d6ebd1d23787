// Stand-in for Google Play services' WakeLock wrapper (com.google.android.gms.stats.WakeLock), under the name that the code uses.
package wakelock;

import android.os.PowerManager;

/** Counts acquisitions of a platform wake lock, which is held until the count drops to zero. */
public class WakeLockHolder {
    public final Object lock = new Object();
    public PowerManager.WakeLock wakeLock;
    public String tag;
    public int acquireCount;

    public boolean isHeld() {
        synchronized (lock) {
            return acquireCount > 0;
        }
    }

    /** Forgets the callers that were tracked as holding the lock; the stand-in tracks none. */
    public void clearTracking() {
    }

    public void release() {
        synchronized (lock) {
            if (acquireCount > 0 && --acquireCount == 0 && wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
            }
        }
    }
}
