// Stand-in for the measurement logger's argument wrapper, under the name the code uses.
package app.measurement;

public final class MeasurementLogger {
    private MeasurementLogger() {
    }

    /** Wraps a value for a log line; the stand-in logs it as it is. */
    public static Object safeArg(Object value) {
        return value;
    }
}
