// Stand-in for the measurement trigger URI registrar, under the name the code uses.
package app.measurement;

import java.util.ArrayDeque;
import java.util.Queue;

import measurement.DelayedTask;

/**
 * Registers trigger URIs with the platform's measurement API one at a time; a failed one is
 * retried after a delay that doubles (retryDelaySeconds).
 */
public final class TriggerRegistrar {
    public final MeasurementRuntime runtime;
    private final Queue<TriggerUriRecord> pending = new ArrayDeque<>();
    /** Whether a registration is under way. */
    public boolean inProgress;
    public boolean backgroundRestricted;
    public int retryDelaySeconds = 1;
    public DelayedTask retryTask;

    public TriggerRegistrar(MeasurementRuntime runtime) {
        this.runtime = runtime;
    }

    /** The worker-thread check before a registration result is handled; not policed here. */
    public void ensureReady() {
    }

    public Queue<TriggerUriRecord> pendingTriggers() {
        return pending;
    }

    /**
     * Starts the next registration. The platform's measurement API can't be reached here, so the
     * queued URIs stay queued.
     */
    public void processQueue() {
    }
}
