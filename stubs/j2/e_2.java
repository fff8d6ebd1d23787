// Stand-in for androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector (media3), under the obfuscated name that the code uses.
package j2;

/** Collects playback analytics; h is the handler its work runs on. */
public class e_2 {
    public final e2.d0_2 h;
    public boolean released;

    public e_2(e2.d0_2 handler) {
        h = handler;
    }
}
