// Stand-in for kotlinx.coroutines' LimitedDispatcher, under the name the code uses.
package dispatch;

import java.util.concurrent.ConcurrentLinkedQueue;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineDispatcher;

/**
 * A view of a dispatcher that queues its tasks and hands them on in batches. Its worker is the
 * merged DispatchRunnable (kind 8), which takes tasks with nextTask; the stand-in drains the queue
 * with a plain task on the underlying dispatcher.
 */
public class BoundedDispatcher extends CoroutineDispatcher {
    public final CoroutineDispatcher dispatcher;
    private final ConcurrentLinkedQueue<Runnable> queue = new ConcurrentLinkedQueue<>();

    public BoundedDispatcher(CoroutineDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    /** The next queued task, or null when the queue is empty. */
    public Runnable nextTask() {
        return queue.poll();
    }

    @Override
    public void dispatch(CoroutineContext context, Runnable block) {
        queue.add(block);
        // Starts a drain for every task, with no parallelism bound, unlike LimitedDispatcher,
        // which caps its workers.
        dispatcher.dispatch(this, () -> {
            for (Runnable task = nextTask(); task != null; task = nextTask()) task.run();
        });
    }
}
