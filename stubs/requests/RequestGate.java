// Stand-in for a library's request gate (merged into app.tasks.DispatchTask kind 4), under the name that the code uses.
package requests;

public class RequestGate {
    public static class Listener {
        public int runs;

        public void notifyRun() {
            runs++;
        }
    }

    public static class Callback {
        public final Object lock = new Object();
        public int count;

        public void increment() {
            count++;
        }
    }

    public final Listener listener = new Listener();
    public final Callback callback = new Callback();
}
