// Stand-in for the measurement delayed task, under the name the code uses (the code also names it
// app.measurement.DelayedTask; this is the one class).
package measurement;

import android.os.Handler;
import android.os.Looper;

/**
 * Work that measurement runs after a delay. scheduledAt is the time of the last schedule and 0
 * when nothing is scheduled; clearing it cancels a pending run.
 */
public class DelayedTask {
    private final Handler handler = new Handler(Looper.getMainLooper());
    public final Object owner;
    public final Object runtime;
    public final int kind;
    public volatile long scheduledAt;

    public DelayedTask(Object owner, Object runtime, int kind) {
        this.owner = owner;
        this.runtime = runtime;
        this.kind = kind;
    }

    /** Runs execute after delayMillis, unless the mark was cleared in the meantime. */
    public void schedule(long delayMillis) {
        scheduledAt = System.currentTimeMillis();
        handler.postDelayed(() -> {
            boolean wasScheduled = scheduledAt != 0L;
            scheduledAt = 0L;
            if (wasScheduled) execute();
        }, Math.max(0L, delayMillis));
    }

    /** The measurement work itself; the stand-in has none to do. */
    public void execute() {
    }
}
