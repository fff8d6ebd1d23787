// Stand-in for a counted completion latch of a library (app.dispatch2.TaskRunner kind 7), under the name that the code uses.
package counting;

/** Completes once remaining has been counted down to zero. */
public class CountedCallback {
    public final Object lock = new Object();
    public boolean closed;
    public long remaining;
    public Exception failure;
    public boolean completed;

    public void complete() {
        completed = true;
    }
}
