// Stand-in for androidx.work.impl.Scheduler, under the name that the code uses.
package work;

import spec.WorkSpecRecord;

/** Something that schedules work specs and cancels them by id. */
public interface WorkTask {
    void schedule(WorkSpecRecord... workSpecs);

    /** Cancels the work of the spec id. */
    void execute(String workSpecId);
}
