// Stand-in for the coroutine dispatcher that a delayed resume runs on (kotlinx.coroutines'
// CoroutineDispatcher in ResumeUndispatchedRunnable), under the name the code uses.
package app.runnable;

/** Only passed through: the resume runs on the thread that runs the merged runnable. */
public class DispatchTarget {
}
