/*
 * A Runnable that sends TrackLogManager.ACTION_LOGS_UPDATED through AppManager.sendEvent when run.
 * kind is stored, but run does the same for every value.
 */
package dispatch;

import app.core.AppManager;
import app.core.TrackLogManager;

/**
 * A small task posted to the main thread (not app.tasks.DispatchTask). Kind 2 is the progress of
 * the season's log merge in app.task.TaskRunner: every second log added to the list tells the log
 * screens to show what has been loaded so far; the merge ends with CacheUpdateTask, which also
 * recomputes the totals.
 */
public final class DispatchTask implements Runnable {
    public final int kind;

    public DispatchTask(int kind) {
        this.kind = kind;
    }

    @Override
    public void run() {
        AppManager.sendEvent(TrackLogManager.ACTION_LOGS_UPDATED);
    }
}
