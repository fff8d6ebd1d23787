// Stand-in for the first-draw listener of androidx.activity (ComponentActivity's ReportFullyDrawnExecutor), under the name that the code uses.
package activity;

/** Holds the runnable that waits for the next draw; cleared once it has run. */
public class DrawnRunnableHolder {
    public Runnable pendingRunnable;
}
