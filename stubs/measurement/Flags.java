// Stand-in for the measurement flags holder, under the name the code uses (the code also names it
// app.measurement.Flags; this is the one class).
package measurement;

/** Measurement feature flags, each with the value it has here. */
public final class Flags {
    private Flags() {
    }

    public static final Flag<Boolean> TRIGGER_URIS = new Flag<>(false);
    public static final Flag<Boolean> TRIGGERS_FLAG = new Flag<>(false);
    public static final Flag<Boolean> TRIGGER_ERROR_CLASSIFICATION = new Flag<>(false);
    /** Largest retry delay in seconds before trigger registration stops retrying. */
    public static final Flag<Integer> TRIGGER_RETRY_LIMIT = new Flag<>(64);
    /** Health monitor sample interval in ms (one hour). */
    public static final Flag<Long> MONITOR_SAMPLE_INTERVAL = new Flag<>(3600000L);
    /** Delay in ms before a scheduled upload job runs. */
    public static final Flag<Long> UPLOAD_JOB_DELAY = new Flag<>(60000L);
    /** Seconds after boot before trigger URIs are fetched. */
    public static final Flag<Integer> BOOT_DELAY_SECONDS = new Flag<>(60);

    /** One flag; get takes the app id, which the stand-in's fixed values do not depend on. */
    public static final class Flag<V> {
        private final V value;

        Flag(V value) {
            this.value = value;
        }

        public V get(Object appId) {
            return value;
        }
    }
}
