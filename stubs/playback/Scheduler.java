// Stand-in for a media3 frame scheduler (media3), under the name that the code uses.
package playback;

/** Schedules video frames on ticker's ticks. */
public class Scheduler {
    /** Gives the ticks. */
    public static class Ticker {
        public void stop() {
        }
    }

    public final Ticker ticker = new Ticker();
}
