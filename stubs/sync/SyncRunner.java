// Stand-in for a library's sync runner (merged into app.cache.WorkerSuspendLambda kind 4), under the name that the code uses.
package sync;

public interface SyncRunner {
    Object runSync();
}
