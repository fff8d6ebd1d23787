// Stand-in for androidx.work.impl.Processor.
package androidx.work.impl;

import java.util.HashMap;
import java.util.Map;

/** Runs workers; the stand-in never starts one, so there is never a running worker to find. */
public class Processor {
    public final Object lock = new Object();
    private final Map<String, WorkerWrapper> running = new HashMap<>();

    /** The worker running the work spec of the id, or null. */
    public WorkerWrapper getWorker(String workSpecId) {
        return running.get(workSpecId);
    }
}
