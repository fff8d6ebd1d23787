// Stand-in for androidx.work.impl.model.WorkGenerationalId, under the name that the code uses.
package workspec;

/** A work spec id with its generation. */
public class ExecutionParams {
    public final String id;
    public final int generation;

    public ExecutionParams(String id, int generation) {
        this.id = id;
        this.generation = generation;
    }
}
