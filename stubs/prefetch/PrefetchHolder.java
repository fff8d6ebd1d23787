// Stand-in for a library object holding a suspending loader (merged into app.cache.WorkerSuspendLambda kind 2), under the name that the code uses.
package prefetch;

public class PrefetchHolder {
    public interface Loader {
        Object load();
    }

    public Loader loader;
}
