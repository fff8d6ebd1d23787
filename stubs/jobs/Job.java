// Stand-in for datatransport's TransportContext, under the name that the code uses.
package jobs;

import priorities.Priority;

/** A transport destination; withPriority gives a copy at another priority. */
public class Job {
    public final Priority priority;

    public Job(Priority priority) {
        this.priority = priority;
    }

    public Job withPriority(Priority priority) {
        return new Job(priority);
    }
}
