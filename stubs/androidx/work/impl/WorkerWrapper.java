// Stand-in for androidx.work.impl.WorkerWrapper.
package androidx.work.impl;

import spec.WorkSpecRecord;

/** One run of a worker, with the work spec it runs. */
public class WorkerWrapper {
    public final WorkSpecRecord workSpec;

    public WorkerWrapper(WorkSpecRecord workSpec) {
        this.workSpec = workSpec;
    }
}
