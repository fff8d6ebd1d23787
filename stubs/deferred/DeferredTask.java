// Stand-in for a deferred library task (app.dispatch2.TaskRunner kind 4), under the name that the code uses.
package deferred;

public class DeferredTask {
    public boolean executed;

    public void execute() {
        executed = true;
    }
}
