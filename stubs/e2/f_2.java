// Stand-in for androidx.media3.common.util.ConditionVariable (media3), under the obfuscated name that the code uses.
package e2;

/** A gate that one thread opens and another waits for, with a time limit. */
public class f_2 {
    private boolean open;

    /** The clock is not used: the wait is measured in real time. */
    public f_2(Object clock) {
    }

    public synchronized void a() {
        open = true;
        notifyAll();
    }

    /** Waits up to timeoutMs for a(); returns whether the gate opened. */
    public synchronized boolean b(long timeoutMs) {
        long end = System.nanoTime() / 1000000L + timeoutMs;
        long left = timeoutMs;
        while (!open && left > 0) {
            try {
                wait(left);
            } catch (InterruptedException e) {
                // Restores the interrupt and returns the current state; media3's block(timeout)
                // throws InterruptedException instead.
                Thread.currentThread().interrupt();
                break;
            }
            left = end - System.nanoTime() / 1000000L;
        }
        return open;
    }
}
