// Stand-in for kotlinx.coroutines' Job as the merged task cancels it (app.dispatch2.TaskRunner kind 8), under the name that the code uses.
package runnable;

import java.util.concurrent.CancellationException;

public class TextRowHolder {
    public boolean cancelled;

    /**
     * Only sets the flag and ignores the cause; kotlinx.coroutines' Job also cancels its children.
     */
    public void cancel(CancellationException cause) {
        cancelled = true;
    }
}
