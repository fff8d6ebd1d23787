// Stand-in for library helper functions that the code calls through one merged class; here
// WorkManager's WorkSpec.generationalId and Guava's Futures.getDone.
package util;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import spec.WorkSpecRecord;

import workspec.ExecutionParams;

public final class Helpers {
    private Helpers() {
    }

    /** The id of a work spec at its generation; work specs here are always at generation 0. */
    public static ExecutionParams generationalId(WorkSpecRecord workSpec) {
        return new ExecutionParams(workSpec.id, 0);
    }

    /**
     * The value of a future that is done, waiting through interrupts; the interrupt is restored
     * afterwards. A failed future throws its ExecutionException.
     */
    public static <V> V getDone(Future<V> future) throws ExecutionException {
        boolean interrupted = false;
        try {
            // Unlike Guava, which throws IllegalStateException for an unfinished future, this
            // blocks until the future is done.
            while (true) {
                try {
                    return future.get();
                } catch (InterruptedException e) {
                    interrupted = true;
                }
            }
        } finally {
            if (interrupted) Thread.currentThread().interrupt();
        }
    }
}
