/*
 * Ignores the request key and the bundle: any result it hears sends the profile again, with a null
 * callback and true as the second argument, as long as a user external id is set.
 */
package app.listeners;

import android.os.Bundle;

import androidx.fragment.app.FragmentResultListener;

import app.core.LeaderboardManager;

/**
 * Hears the choice list of the leaderboard group settings: the hide-my-name choice is already saved
 * in the prefs, so the user's profile is sent again for the leaderboard to show or hide the name.
 */
public final class LeaderboardChoiceListener implements FragmentResultListener {
    @Override
    public final void onFragmentResult(String requestKey, Bundle result) {
        // Only a signed-in user has a profile on the leaderboard to update.
        if (LeaderboardManager.getInstance().userExternalId != null) {
            LeaderboardManager.getInstance().syncProfile(null, true);
        }
    }
}
