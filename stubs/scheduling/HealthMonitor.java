// Stand-in for the measurement health monitor (upload health sampling), under the name the code uses.
package scheduling;

import measurement.ScionPrefs;

/** Samples upload health into the preferences once per interval. */
public final class HealthMonitor {
    public final ScionPrefs prefs;
    public final long intervalMillis;

    public HealthMonitor(ScionPrefs prefs, long intervalMillis) {
        this.prefs = prefs;
        this.intervalMillis = intervalMillis;
    }
}
