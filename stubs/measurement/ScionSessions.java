// Stand-in for the measurement session component (no name in the code; named here).
package measurement;

/** Session tracking; only its engagement timer is restarted at start-up. */
public final class ScionSessions {
    public final EngagementTimer engagementTimer = new EngagementTimer();

    /** Would measure engaged time from its last restart; nothing reads it here. */
    public static final class EngagementTimer {
        public void restart() {
        }
    }
}
