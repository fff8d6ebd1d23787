// Stand-in for a Firebase Crashlytics callable lambda (kind 3 fetches the settings), under the name that the code uses.
package app.tasks;

import java.util.concurrent.Callable;

/** Kind 3 asks the settings server for the settings JSON; there is no such server here, so none arrives. */
public class CallableTask implements Callable<Object> {
    public final Object owner;
    public final int kind;

    public CallableTask(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public Object call() {
        return null;
    }
}
