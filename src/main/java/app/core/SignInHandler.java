/*
 * Signs a user in with Firebase and then logs them in to the leaderboard with their Firebase user
 * id. One class serves both steps: onComplete handles the Firebase task and passes a new
 * SignInHandler as the leaderboard callback, whose onResult stores the profile. A leaderboard
 * failure signs the user out of Firebase again, and the caller's callback is called once at the
 * end of whichever path runs.
 */
package app.core;

import json.JsonObject;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;

public final class SignInHandler implements ResultCallback, OnCompleteListener {
    public final ProfileManager manager;
    public final String email;
    public final String password;
    public final ResultCallback callback;

    public SignInHandler(ProfileManager manager, String email, String password, ResultCallback callback) {
        this.manager = manager;
        this.email = email;
        this.password = password;
        this.callback = callback;
    }

    @Override
    public void onComplete(Task task) {
        boolean success = task.isSuccessful();
        final ProfileManager manager = this.manager;
        if (success) {
            // When the email still needs verification, the leaderboard login is skipped and the
            // caller is told at once that the sign-in succeeded.
            if (!manager.needsEmailVerification()) {
                LeaderboardManager.getInstance().loginWithExternalId(manager.auth.getCurrentUser().getUid(), new SignInHandler(manager, this.email, this.password, this.callback));
                return;
            }
            this.callback.onResult(null, null);
            return;
        }
        manager.handleError(task.getException(), this.callback);
    }

    @Override
    public void onResult(Object res, Exception error) {
        FirebaseAuth auth = this.manager.auth;
        JsonObject profileData = this.manager.profileData;
        if (error != null) {
            // Signing out on error leaves the user signed out of Firebase when the leaderboard
            // login failed.
            auth.signOut();
        } else {
            profileData.set(this.email, "email_address");
            profileData.set(auth.getCurrentUser().getDisplayName(), "display_name");
            profileData.set(auth.getCurrentUser().getUid(), "profile_id");
            AppPrefs.setString("RT-ProfileData", profileData.toJsonString());
            AppManager.sendEvent(ProfileManager.profileUpdatedAction);
            AppManager.logEvent(null, "login");

            // sync email address if needed
            if (!this.email.equalsIgnoreCase(LeaderboardManager.getInstance().currentUser.getString("email_address"))) {
                JsonObject req = new JsonObject();
                req.set(this.email, "email_address");
                LeaderboardManager.getInstance().updateProfile(req, new ErrorCallback(4));
            }
        }
        // The caller gets the leaderboard error, or null after a successful login.
        this.callback.onResult(null, error);
    }
}
