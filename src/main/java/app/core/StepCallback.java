/*
 * Continues LeaderboardManager's sign-in once an asynchronous token step answers, and works on the
 * manager directly on the thread that delivers the result. Both steps report an error the same
 * way: leaderErrorAction is sent with -1 and the exception, so the leaderboard screens can show
 * it.
 */
package app.core;

/**
 * A step of LeaderboardManager's sign-in: kind 0 ends the sign-in of the stored user at start-up,
 * kind 1 follows the app token renewed after a request was refused for its token.
 */
public final class StepCallback implements ResultCallback {
    public final LeaderboardManager manager;
    public final int kind;

    public StepCallback(LeaderboardManager manager, int kind) {
        this.manager = manager;
        this.kind = kind;
    }

    @Override
    public void onResult(Object result, Exception error) {
        switch (kind) {
            case 0:
                // Signed in again: a day saved while offline goes up, and the groups are read when
                // the token was still good (a new token reads them itself).
                if (error == null) {
                    manager.flushPendingLog();
                    // An empty group list means no memberships were loaded yet; when groups are
                    // already present, no second fetch is made.
                    if (manager.groups.size() == 0) {
                        manager.fetchMemberships(null);
                    }
                } else {
                    AppManager.sendNotification(LeaderboardManager.leaderErrorAction, -1, error);
                }
                return;
            default:
                // The refused request is sent again with the new token; without a token it is
                // dropped, so that a later refusal can ask for a token again.
                if (error == null) {
                    manager.retryPendingCommand();
                } else {
                    manager.pendingCommand = null;
                    AppPrefs.removePref("RT-LeaderboardPendingCommand");
                    AppManager.sendNotification(LeaderboardManager.leaderErrorAction, -1, error);
                }
                return;
        }
    }
}
