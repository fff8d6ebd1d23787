/*
 * Carries one failure from construction to run: the callback, error and kind are held in final
 * fields set when it is built, so the runnable can be queued and delivered later with the same
 * values.
 */
package app.core;

// Reports a load failure: hands the error to the callback, if one was given, and broadcasts it.
public final class FailureReporter implements Runnable {
    public final int kind;
    public final ResultCallback callback;
    public final Exception error;

    public FailureReporter(ResultCallback callback, Exception error, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.error = error;
    }

    @SuppressWarnings("unchecked")
	@Override
    public final void run() {
        switch (kind) {
            case 0:
                // A null callback skips only the callback; the broadcast below happens either way.
                if (callback != null) callback.onResult(null, error);
                AppManager.sendNotification(LeaderboardManager.leaderErrorAction, -1, error);
                break;
            default:
                if (callback != null) callback.onResult(null, error);
                AppManager.sendNotification(LeaderboardManager.leaderErrorAction, -1, error);
                break;
        }
    }
}
