// Stand-in for androidx.work.Worker.
package androidx.work;

import android.content.Context;

/** Work done in one blocking call. */
public abstract class Worker extends ListenableWorker {
    public Worker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    public abstract Result doWork();
}
