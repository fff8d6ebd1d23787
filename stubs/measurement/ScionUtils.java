// Stand-in for the measurement utilities component (no name in the code; named here).
package measurement;

import android.content.pm.PackageManager;

import java.util.concurrent.atomic.AtomicLong;

/** Checks and ids that measurement start-up uses. */
public final class ScionUtils {
    public final ReceiverService scion;
    public boolean initialized;
    public final AtomicLong randomSeed = new AtomicLong();

    public ScionUtils(ReceiverService scion) {
        this.scion = scion;
    }

    public void checkOnWorkerThread() {
    }

    public boolean hasPermission(String permission) {
        return scion.context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Whether the app is the one set as the debug app. */
    public boolean isDebugApp(String appId, String debugApp) {
        return appId != null && appId.equals(debugApp);
    }

    /** 1 when the platform's measurement API can be used; the stand-in has none. */
    public long measurementApiState() {
        return 0L;
    }

    /** A name is valid when it is not empty. */
    public boolean isValidName(String kind, String name) {
        return name != null && !name.isEmpty();
    }
}
