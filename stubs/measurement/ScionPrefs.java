// Stand-in for the measurement preferences component (no name in the code; named here).
package measurement;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.SparseArray;

import scheduling.HealthMonitor;

/**
 * The measurement preferences. Start-up opens the shared preferences into preferences; the other
 * stored values are kept in memory by the stand-in.
 */
public final class ScionPrefs {
    public final ReceiverService scion;
    public boolean initialized;
    public SharedPreferences preferences;
    public boolean hasBeenOpened;
    public HealthMonitor healthMonitor;
    public final PrefValue<Long> firstOpenTime = new PrefValue<>(0L);
    public final PrefValue<String> cachedInstanceId = new PrefValue<>(null);
    public final PrefValue<String> previewData = new PrefValue<>(null);
    public final PrefValue<String> rolloutIds = new PrefValue<>(null);
    public final PrefValue<Boolean> firstRunFlag = new PrefValue<>(false);
    public final BundlePref dmaSettings = new BundlePref();
    /** Trigger URI sources and their timestamps, as the parallel arrays "uriSources"/"uriTimestamps". */
    public final BundlePref uriSources = new BundlePref();

    public ScionPrefs(ReceiverService scion) {
        this.scion = scion;
    }

    public void checkOnWorkerThread() {
    }

    public SharedPreferences sharedPrefs() {
        return preferences;
    }

    /** The app's default preferences, where consent frameworks store their TCF strings. */
    public SharedPreferences tcfPrefs() {
        return scion.context.getSharedPreferences(scion.context.getPackageName() + "_preferences", 0);
    }

    /** The stored consent; its source is the stored "consent_source", 100 when none was stored. */
    public ConsentSettings loadConsent() {
        return new ConsentSettings(sharedPrefs().getInt("consent_source", 100));
    }

    public void setDeferredCollection(boolean deferred) {
        sharedPrefs().edit().putBoolean("deferred_analytics_collection", deferred).apply();
    }

    /** The stored trigger URI timestamps keyed by source. */
    public SparseArray<Long> loadUriSources() {
        Bundle stored = uriSources.load();
        int[] sources = stored.getIntArray("uriSources");
        long[] timestamps = stored.getLongArray("uriTimestamps");
        SparseArray<Long> map = new SparseArray<>();
        if (sources != null && timestamps != null) {
            for (int i = 0; i < Math.min(sources.length, timestamps.length); i++) {
                map.put(sources[i], timestamps[i]);
            }
        }
        return map;
    }
}
