// Stand-in for androidx.media3.exoplayer.ExoPlayerImpl (media3) as the merged TaskRunnable cases name it.
package player;

/** A player seen through its analytics dispatcher. */
public class PlayerHost {
    public analytics.AnalyticsDispatcher analytics;
}
