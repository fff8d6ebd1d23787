/*
 * Chains the steps of creating an account and also queues a repository task on an executor,
 * picking its behaviour from the constructor used and the kind value. For kind 0, a finished
 * account-creation task leads to setting the Firebase display name, and a kind 1 listener is
 * chained onto that update. The kind 1 step stores email, display name and user id in the shared
 * ProfileManager.profileData and persists it. It then either sends a verification email or syncs
 * the profile to the leaderboard. The executor constructor always sets kind 2 and is used through
 * invoke. Failures at any step go to ProfileManager.handleError with the caller's callback.
 */
package app.core;

import json.JsonObject;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserProfileChangeRequest;

import java.util.concurrent.Executor;

import q5.BackgroundTask;
import q5.Repository;
import sf.Payload;
import v.Action;
import v.Scope;

public final class AccountSetupListener implements OnCompleteListener, Action {
    /**
     * Selects the branch in onComplete: 0 runs the first step, and any other value runs the
     * second.
     */
    public final int kind;
    public final Object manager;
    public final Object second;
    public final String first;
    public final Object third;
    public final Object callback;

    /**
     * The meaning of the string slots depends on kind: for kind 0, first is the display name,
     * second the email and third the password; for kind 1, first is the email, second the password
     * and third the display name.
     */
    public AccountSetupListener(ProfileManager manager, String first, String second, String third, ResultCallback resultCallback, int kind) {
        this.kind = kind;
        this.manager = manager;
        this.first = first;
        this.second = second;
        this.third = third;
        this.callback = resultCallback;
    }
    /**
     * Reuses the generic fields to hold an executor, a repository, a key, a payload and an
     * observer, which invoke casts back to those types.
     */
    public AccountSetupListener(Executor executor, Repository repository, String key, Payload payload, androidx.lifecycle.e0_2 observer) {
        this.kind = 2;
        this.manager = executor;
        this.second = repository;
        this.first = key;
        this.third = payload;
        this.callback = observer;
    }
    @Override
    public Object invoke(Scope scope) {
        ((Executor) this.manager).execute(new BackgroundTask((Repository) this.second, this.first, (Payload) this.third, (androidx.lifecycle.e0_2) this.callback, scope, 0));

        return kotlin.Unit.INSTANCE;
    }

    @Override
    public void onComplete(Task task) {

        switch (this.kind){
            case 0:
                boolean success = task.isSuccessful();
                final ProfileManager manager = (ProfileManager) this.manager;
                String email = (String) this.second;
                String password = (String) this.third;
                ResultCallback callback = (ResultCallback) this.callback;
                if (success) {
                    // Applies the display name held in first to the newly signed-in Firebase user.
                    UserProfileChangeRequest profileUpdates = new UserProfileChangeRequest.Builder().setDisplayName(this.first).build();
                    // Reorders the strings for the second step, so email becomes first and the
                    // display name becomes third.
                    manager.auth.getCurrentUser().updateProfile(profileUpdates).addOnCompleteListener( new AccountSetupListener(manager, email, password, this.first, callback,1));

                } else {
                    manager.handleError(task.getException(), callback);
                }

             break;
             default:
                // firebase step 2
                boolean profileUpdated = task.isSuccessful();
                final ProfileManager profileManager = (ProfileManager) this.manager;
                String displayName = (String) this.third;
                ResultCallback resultCallback = (ResultCallback) this.callback;

                FirebaseAuth auth = profileManager.auth;
                JsonObject profileData = profileManager.profileData;
                if (profileUpdated) {
                    // JsonObject.set takes the value first and the key second, so this stores the
                    // email under "email_address".
                    profileData.set(this.first, "email_address");
                    profileData.set(displayName, "display_name");
                    profileData.set(auth.getCurrentUser().getUid(), "profile_id");
                    AppPrefs.setString("RT-ProfileData", profileData.toJsonString());

                    // When the configuration requires verification, a flag is persisted and a
                    // verification email is sent; otherwise the profile goes straight to the
                    // leaderboard sync.
                    if (AppManager.configuration.getBoolean("verifiesEmailAddress")) {
                        AppPrefs.setBoolean("RT-ProfileNeedsVerification", true);
                        FirebaseUser currentUser =auth.getCurrentUser();
                        currentUser.sendEmailVerification().addOnCompleteListener(
                                new com.google.firebase.messaging.o_2(profileManager, currentUser, resultCallback, 14)
                        );
                    } else {
                        LeaderboardManager leaderboard = LeaderboardManager.getInstance();
                        // The callback is parked on the leaderboard singleton before syncProfile
                        // runs, so the sync can report back to the caller.
                        leaderboard.pendingCallback = new okhttp3.internal.b_2(resultCallback, 8);
                        leaderboard.syncProfile(profileData, false);
                    }
                } else {
                    profileManager.handleError(task.getException(), resultCallback);
                }
                break;
         }
    }
}
