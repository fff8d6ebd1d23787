// Stand-in for media3's NetworkTypeObserver (the owner of the background executor that its connectivity receiver hands work to), under the name the code uses.
package executors;

import java.util.concurrent.Executor;

/** Holds the executor that network-type updates run on. */
public class ExecutorHolder {
    public Executor executor;
}
