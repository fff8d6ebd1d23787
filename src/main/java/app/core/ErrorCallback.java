/*
 * Callback for leaderboard requests whose result nobody reads: a success is ignored and any
 * failure is broadcast as a leaderboard error notification.
 */
package app.core;

/**
 * Reports the failure of a leaderboard request that nobody waits for: kind 1 the user token asked
 * for to replay a refused request (which is then dropped), kind 4 the profile's new email address.
 * Success needs nothing more.
 */
public final class ErrorCallback implements ResultCallback {
    public final int kind;

    public ErrorCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public void onResult(Object result, Exception error) {
        if (error == null) {
            return;
        }
        if (kind == 1) {
            LeaderboardManager manager = LeaderboardManager.getInstance();
            // Both copies of the refused command go: the field in memory and the stored preference
            // that would otherwise still hold it.
            manager.pendingCommand = null;
            AppPrefs.removePref("RT-LeaderboardPendingCommand");
        }
        AppManager.sendNotification(LeaderboardManager.leaderErrorAction, -1, error);
    }
}
