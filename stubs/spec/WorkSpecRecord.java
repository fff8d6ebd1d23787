// Stand-in for androidx.work.impl.model.WorkSpec, under the name that the code uses.
package spec;

import androidx.work.Constraints;

/** A stored piece of work: its id and the conditions it waits for. */
public class WorkSpecRecord {
    public final String id;
    public final Constraints constraints;

    public WorkSpecRecord(String id, Constraints constraints) {
        this.id = id;
        this.constraints = constraints;
    }
}
