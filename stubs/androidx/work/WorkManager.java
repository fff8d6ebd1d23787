// Stand-in for androidx.work.WorkManager.
package androidx.work;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps the unique periodic work that the app schedules. Background scheduling is not available
 * here, so the work is recorded and never run by the stand-in.
 */
public final class WorkManager {
    private static WorkManager instance;

    /** The scheduled periodic work by its unique name. */
    private final Map<String, PeriodicWorkRequest> uniqueWork = new LinkedHashMap<>();

    private WorkManager() {
    }

    public static synchronized WorkManager getInstance(Context context) {
        if (instance == null) instance = new WorkManager();
        return instance;
    }

    public synchronized void enqueueUniquePeriodicWork(String uniqueWorkName, ExistingPeriodicWorkPolicy policy,
            PeriodicWorkRequest request) {
        if (policy == ExistingPeriodicWorkPolicy.REPLACE || !uniqueWork.containsKey(uniqueWorkName)) {
            uniqueWork.put(uniqueWorkName, request);
        }
    }
}
