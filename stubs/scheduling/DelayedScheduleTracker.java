// Stand-in for androidx.work.impl.background.greedy.DelayedWorkTracker, under the name that the
// code uses.
package scheduling;

import work.WorkTask;

/** Hands work whose start is delayed to a scheduler once its time comes. */
public class DelayedScheduleTracker {
    public static final String TAG = "WM-DelayedWorkTracker";

    public final WorkTask scheduler;

    public DelayedScheduleTracker(WorkTask scheduler) {
        this.scheduler = scheduler;
    }
}
