// Stand-in for datatransport's WorkInitializer, under the name that the code uses.
package workers;

public class Worker {
    /** The event store whose template (a jobs.Job) is rescheduled. */
    public static class Queue {
        public Object template;
    }

    public final Queue queue = new Queue();
}
