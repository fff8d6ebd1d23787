/*
 * Handles the leaderboard sign-in result by creating the leaderboard account only when the failure
 * is the server's "Unknown User" and a uid is stored; kind is kept but not read.
 */
package profiles;

import app.core.LeaderboardManager;
import app.core.ProfileManager;

import app.core.ResultCallback;

/**
 * The answer to the leaderboard sign-in that app.tasks.DispatchTask (kind 8) starts when the
 * Firebase user differs from the leaderboard's user. A Firebase user that the leaderboard does not
 * know ("Unknown User") gets a leaderboard account made from the stored profile, as account setup
 * does; a sign-in that worked has already stored the user.
 */
public final class ProfileCallback implements ResultCallback {
    public final LeaderboardManager leaderboard;
    public final ProfileManager profileManager;
    public final int kind;

    public ProfileCallback(LeaderboardManager leaderboard, ProfileManager profileManager, int kind) {
        this.leaderboard = leaderboard;
        this.profileManager = profileManager;
        this.kind = kind;
    }

    @Override
    public void onResult(Object result, Exception error) {
        // Other failures (network, tokens) are left for the next sync to retry.
        if (error != null && "Unknown User".equals(error.getMessage()) && profileManager.getUid2() != null) {
            // The stored profileData goes to syncProfile with false; success and every other error
            // do nothing here.
            leaderboard.syncProfile(profileManager.profileData, false);
        }
    }
}
