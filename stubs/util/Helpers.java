// Stand-in for library helper functions that the code calls through one merged class; here
// WorkManager's WorkSpec.generationalId.
package util;

import spec.WorkSpecRecord;

import workspec.ExecutionParams;

public final class Helpers {
    private Helpers() {
    }

    /** The id of a work spec at its generation; work specs here are always at generation 0. */
    public static ExecutionParams generationalId(WorkSpecRecord workSpec) {
        return new ExecutionParams(workSpec.id, 0);
    }
}
