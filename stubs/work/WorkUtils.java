// Stand-in for androidx.work.impl.Schedulers, under the name that the code uses.
package work;

import androidx.work.impl.WorkDatabase;

import config.SchedulerConfig;

import java.util.List;

/** Hands the pending work of the database to the schedulers. */
public final class WorkUtils {
    private WorkUtils() {
    }

    /** The stand-in database holds no pending work, so there is nothing to hand on. */
    public static void finishWork(SchedulerConfig configuration, WorkDatabase workDatabase, List<WorkTask> schedulers) {
    }
}
