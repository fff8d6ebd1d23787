// Stand-in for the measurement configuration component (no name in the code; named here).
package measurement;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/** Measurement settings, read from the app's manifest meta-data and the flags. */
public final class ScionConfig {
    public final ReceiverService scion;
    /** The package set as the debug app; none here. */
    public String debugApp;

    public ScionConfig(ReceiverService scion) {
        this.scion = scion;
    }

    /** The manifest meta-data, or null when it can't be read. */
    public Bundle loadMetadata() {
        try {
            ApplicationInfo info = scion.context.getPackageManager()
                    .getApplicationInfo(scion.context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** A boolean meta-data entry, or null when it is not set. */
    public Boolean getFlag(String key) {
        Bundle metadata = loadMetadata();
        return metadata != null && metadata.containsKey(key) ? metadata.getBoolean(key) : null;
    }

    /** A consent default from the meta-data; unset is UNINITIALIZED. */
    public ConsentStatus getConsentDefault(String key, boolean fallback) {
        Boolean value = getFlag(key);
        if (value == null) return ConsentStatus.UNINITIALIZED;
        return value ? ConsentStatus.GRANTED : ConsentStatus.DENIED;
    }

    public boolean isEnabled(String appId, Flags.Flag<Boolean> flag) {
        return flag.get(null);
    }

    public boolean hasDeferredCollectionSetting() {
        return getFlag("firebase_analytics_collection_deactivated") != null;
    }

    /** Whether this runs inside the measurement service package rather than the app; never here. */
    public boolean isPackageSide() {
        return false;
    }

    /** The debug app is read from a system property on a device; there is none here. */
    public void loadSettings() {
        debugApp = null;
    }
}
