// Stand-in for datatransport's TransportRuntime, under the name that the code uses.
package jobs;

import java.util.ArrayList;
import java.util.List;

public class Jobs {
    /** Schedules uploads; the stand-in only records what was scheduled. */
    public static class Scheduler {
        public final List<Job> scheduled = new ArrayList<>();

        public void schedule(Job job, int attempt) {
            scheduled.add(job);
        }
    }

    private static Jobs instance;

    public final Scheduler scheduler = new Scheduler();

    /**
     * Creates the runtime on first use, whereas datatransport's TransportRuntime.getInstance
     * throws until initialize has been called.
     */
    public static synchronized Jobs getInstance() {
        if (instance == null) instance = new Jobs();
        return instance;
    }
}
