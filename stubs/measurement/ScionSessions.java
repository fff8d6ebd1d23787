// Stand-in for the measurement session component (no name in the code; named here).
package measurement;

import android.os.SystemClock;

/** Session tracking; only its engagement timer is restarted at start-up. */
public final class ScionSessions {
    public final EngagementTimer engagementTimer = new EngagementTimer();

    /** Measures engaged time from its last restart. */
    public static final class EngagementTimer {
        public long startedAt;

        public void restart() {
            startedAt = SystemClock.elapsedRealtime();
        }
    }
}
