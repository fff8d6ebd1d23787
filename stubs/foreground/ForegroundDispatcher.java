// Stand-in for androidx.work.impl.foreground.SystemForegroundDispatcher, under the name that the
// code uses.
package foreground;

import androidx.work.impl.WorkManagerImpl;

import java.util.HashMap;
import java.util.Map;

import spec.WorkSpecRecord;

/** Tracks the constraints of work that runs in a foreground service. */
public class ForegroundDispatcher {
    public final Object lock = new Object();
    public final WorkManagerImpl workManager;
    /** The executor of WorkManager's tasks, whose dispatcher listens to constraints. */
    public final Object taskExecutor;
    public final Object constraintsTracker;
    public final Map<Object, WorkSpecRecord> workSpecsById = new HashMap<>();
    public final Map<Object, Object> trackedJobs = new HashMap<>();

    public ForegroundDispatcher(WorkManagerImpl workManager, Object taskExecutor, Object constraintsTracker) {
        this.workManager = workManager;
        this.taskExecutor = taskExecutor;
        this.constraintsTracker = constraintsTracker;
    }
}
