// Stand-in for the measurement worker scheduler (no name in the code; named here).
package measurement;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs measurement work in order on one worker thread. */
public final class ScionScheduler {
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    public void post(Runnable task) {
        worker.execute(task);
    }

    /** The stand-in does not police threads; measurement work is never started here. */
    public void checkOnWorkerThread() {
    }
}
