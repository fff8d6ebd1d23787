// Stand-in for androidx.media3.exoplayer.upstream.DefaultBandwidthMeter (media3), under the obfuscated name that the code uses.
package w2;

import java.util.concurrent.CopyOnWriteArrayList;

/** c holds the registered event listeners (w2.c_2 entries) in c.b. */
public class g_2 implements d_2 {
    /** The listeners' dispatcher. */
    public static final class Dispatcher {
        public final CopyOnWriteArrayList<c_2> b = new CopyOnWriteArrayList<>();
    }

    public final Dispatcher c = new Dispatcher();
}
