// Stand-in for Guava's SequentialExecutor, under the name the code uses.
package concurrent;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.logging.Logger;

/**
 * Runs its queued tasks one at a time, in order. The worker that drains the queue is the merged
 * DispatchRunnable (kind 9); it reads and sets the state under the queue's lock.
 */
public final class SerialExecutor {
    public static final Logger log = Logger.getLogger(SerialExecutor.class.getName());

    /**
     * No execute or delegate, unlike Guava's; nothing here starts a worker.
     */
    public final Deque<Runnable> queue = new ArrayDeque<>();
    /** 1 idle, 2 queuing, 3 queued, 4 running. */
    public int workerRunningState = 1;
    /** How many times a worker started. */
    public long workerRunCount;
}
