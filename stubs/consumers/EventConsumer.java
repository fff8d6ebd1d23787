// Stand-in for a library's event consumer (merged into app.tasks.DispatchTask kind 9), under the name that the code uses.
package consumers;

public interface EventConsumer {
    void accept(Object event);
}
