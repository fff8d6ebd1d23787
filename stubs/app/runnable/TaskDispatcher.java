// Stand-in for the coroutine dispatcher of WorkManager's task executor, under the name the code
// uses.
package app.runnable;

/** Only passed through to the constraints listener, which does not listen here. */
public class TaskDispatcher {
}
