// Stand-in for DefaultBandwidthMeter's network type listener (media3), under the name that the code uses.
package bandwidth;

import android.content.Context;

import java.util.ArrayList;

/** Tells meter of network type changes. */
public class MeterListener {
    /** A window of weighted samples for a percentile estimate. */
    public static class Percentile {
        public final ArrayList<Object> samples = new ArrayList<>();
        public int sortOrder;
        public int nextIndex;
        public int totalWeight;
    }

    /** The bandwidth meter (media3 DefaultBandwidthMeter). */
    public static class Meter {
        public Context context;
        public int networkType;
        public boolean resetOnTypeChange;
        public String countryCode;
        public long bitrateEstimate;
        public int streamCount;
        public long sampleStartMs;
        public long sampleBytes;
        public long totalBytesTransferred;
        public long totalElapsedMs;
        public final Percentile percentile = new Percentile();

        /** The first estimate for a network type, in bits per second. */
        public long initialEstimate(int networkType) {
            // The same for every type; media3 looks the estimate up by country and network type.
            return 1000000L;
        }

        /** Reports a sample to the listeners; the stand-in has none. */
        public void reportSample(long bytes, int elapsedMs, long bitrateEstimate) {
        }
    }

    public Meter meter;
}
