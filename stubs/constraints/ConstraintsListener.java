// Stand-in for the constraint listening of androidx.work.impl.constraints.WorkConstraintsTracker,
// under the name that the code uses.
package constraints;

import spec.WorkSpecRecord;

/** Starts listening to the constraints of a work spec. */
public final class ConstraintsListener {
    private ConstraintsListener() {
    }

    /**
     * Returns the job that listens. No device state is tracked here, so nothing listens and there
     * is no job.
     */
    public static Object listen(Object tracker, WorkSpecRecord workSpec, Object dispatcher, Object listener) {
        return null;
    }
}
