// Stand-in for androidx.media3.exoplayer.ExoPlayerImpl (media3) as the merged library cases name it.
package player;

import android.content.Context;
import android.view.Surface;

/**
 * The player as the merged library cases (TaskRunnable, DispatchTask) see it; the app's own
 * player is i2.a0_2. Only these cases reach it, and the app never builds one.
 */
public class PlayerCore {
    /** The audio session id and the poster (a mediacore.HandlerPoster) that announces it. */
    public static class SessionIdHolder {
        public int value;
        public Object poster;
    }

    /** The player's listeners. */
    public static class Listeners {
        public void send(int eventFlag, Object event) {
        }
    }

    /** Which period is being read. */
    public static class PeriodTracker {
        public Object readingPeriod;
    }

    /** The analytics collector. */
    public static class Collector {
        public final PeriodTracker tracker = new PeriodTracker();

        public Object eventFor(Object periodId) {
            return periodId;
        }

        public void send(Object eventTime, int eventFlag, Object event) {
        }
    }

    public Context context;
    public final SessionIdHolder sessionIdHolder = new SessionIdHolder();
    public Object requestState;
    public packets.Packet lastPacket;
    public final Listeners listeners = new Listeners();
    public final Collector collector = new Collector();

    public void changePlayState(int reason, boolean playWhenReady) {
    }

    public void setSurface(Surface surface) {
    }
}
