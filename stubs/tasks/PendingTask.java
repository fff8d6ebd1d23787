// Stand-in for a deferred task of a library the code calls, under the name that the code uses.
package tasks;

/** A task held back until its runner executes it; the stand-in has no work of its own. */
public class PendingTask {
    public boolean executed;

    public void execute() {
        executed = true;
    }
}
