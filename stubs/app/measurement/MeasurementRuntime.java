// Stand-in for the measurement runtime as the trigger registration code reaches it, under the name
// the code uses; it is the same runtime as measurement.ReceiverService.
package app.measurement;

import measurement.AppIdentity;
import measurement.AppLogger;
import measurement.ReceiverService;
import measurement.ScionConfig;
import measurement.ScionPrefs;

/** The components of a measurement runtime that trigger registration uses. */
public final class MeasurementRuntime {
    private final ReceiverService scion;
    public final ScionConfig config;
    public final AppLogger logger;
    public final ScionPrefs preferences;

    public MeasurementRuntime(ReceiverService scion) {
        this.scion = scion;
        config = scion.config;
        logger = scion.logger;
        preferences = scion.prefs;
    }

    /** Stand-in components are usable once built, so the checks before use have nothing to find. */
    public static void checkLogger(Object logger) {
    }

    public static void checkPreferences(Object preferences) {
    }

    public AppIdentity appInfo() {
        return scion.identity();
    }
}
