// Stand-in for one suspending step of a library's sync (merged into app.cache.WorkerSuspendLambda kind 3), under the name that the code uses.
package sync;

public interface SyncStep {
    Object perform();
}
