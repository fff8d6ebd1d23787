// Stand-in for Firebase Crashlytics' CrashlyticsWorkers, under the name that the code uses.
package app.workers;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WorkerGroup {
    /** One worker with its executor. */
    public static class Worker {
        public final ExecutorService executor = Executors.newSingleThreadExecutor();
    }

    public final Worker worker = new Worker();
}
