// Stand-in for androidx.work.ListenableWorker.
package androidx.work;

import android.content.Context;

/** The base of the classes that do scheduled work. */
public abstract class ListenableWorker {
    private final Context appContext;

    public ListenableWorker(Context appContext, WorkerParameters workerParams) {
        // workerParams is ignored and neither argument is checked, while the library rejects null
        // for either.
        this.appContext = appContext;
    }

    public final Context getApplicationContext() {
        return appContext;
    }

    /** How a run ended. */
    public static final class Result {
        private static final Result SUCCESS = new Result();
        private static final Result RETRY = new Result();
        private static final Result FAILURE = new Result();

        private Result() {
        }

        public static Result success() {
            return SUCCESS;
        }

        public static Result retry() {
            return RETRY;
        }

        public static Result failure() {
            return FAILURE;
        }
    }
}
