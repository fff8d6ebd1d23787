/*
 * Relay callback: the wrapped target, when present, gets the result and error unchanged; with no
 * target, a success is dropped and only a failure reaches the shared error broadcast.
 */
package app.core;

/**
 * Hands the result of a step on to the caller's callback (kind 1: the user token of
 * LeaderboardManager.loginWithExternalId). Without a callback a failure is reported as a
 * leaderboard error.
 */
public final class ForwardingCallback implements ResultCallback {
    public final ResultCallback target;
    public final int kind;

    public ForwardingCallback(ResultCallback target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onResult(Object result, Exception error) {
        // The target decides what a failure means, so no notification is sent while one exists.
        if (target != null) {
            target.onResult(result, error);
        } else if (error != null) {
            AppManager.sendNotification(LeaderboardManager.leaderErrorAction, -1, error);
        }
    }
}
