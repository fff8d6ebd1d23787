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
    public final int kind;
    public final Object manager;
    public final Object password;
    public final String displayName;
    public final Object payload;
    public final Object callback;

    public AccountSetupListener(ProfileManager manager, String str, String str2, String str3, ResultCallback resultCallback, int kind) {
        this.kind = kind;
        this.manager = manager;
        this.displayName = str;
        this.password = str2;
        this.payload = str3;
        this.callback = resultCallback;
    }
    public AccountSetupListener(Executor executor, Repository repository, String str, Payload payload, androidx.lifecycle.e0_2 observer) {
        this.kind = 2;
        this.manager = executor;
        this.password = repository;
        this.displayName = str;
        this.payload = payload;
        this.callback = observer;
    }
    @Override
    public Object invoke(Scope scope) {
        ((Executor) this.manager).execute(new BackgroundTask((Repository) this.password, this.displayName, (Payload) this.payload, (androidx.lifecycle.e0_2) this.callback, scope, 0));

        return kotlin.Unit.INSTANCE;
    }

    @Override
    public void onComplete(Task task) {

        switch (this.kind){
            case 0:
                boolean success = task.isSuccessful();
                final ProfileManager manager = (ProfileManager) this.manager;
                String password = (String) this.password;
                String email = (String) this.payload;
                ResultCallback callback = (ResultCallback) this.callback;
                if (success) {
                    UserProfileChangeRequest profileUpdates = new UserProfileChangeRequest.Builder().setDisplayName(this.displayName).build();
                    manager.auth.getCurrentUser().updateProfile(profileUpdates).addOnCompleteListener( new AccountSetupListener(manager, password, email, this.displayName, callback,1));

                } else {
                    manager.handleError(task.getException(), callback);
                }

             break;
             default:
                // firebase step 2
                boolean success2 = task.isSuccessful();
                final ProfileManager manager2 = (ProfileManager) this.manager;
                String email2 = (String) this.payload;
                ResultCallback callback2 = (ResultCallback) this.callback;

                FirebaseAuth auth = manager2.auth;
                JsonObject profileData = manager2.profileData;
                if (success2) {
                    profileData.set(this.displayName, "email_address");
                    profileData.set(email2, "display_name");
                    profileData.set(auth.getCurrentUser().getUid(), "profile_id");
                    AppPrefs.setString("RT-ProfileData", profileData.toJsonString());

                    if (AppManager.configuration.getBoolean("verifiesEmailAddress")) {
                        AppPrefs.setBoolean("RT-ProfileNeedsVerification", true);
                        FirebaseUser currentUser =auth.getCurrentUser();
                        currentUser.sendEmailVerification().addOnCompleteListener(
                                new com.google.firebase.messaging.o_2(manager2, currentUser, callback2, 14)
                        );
                    } else {
                        LeaderboardManager leaderboard = LeaderboardManager.getInstance();
                        leaderboard.pendingCallback = new okhttp3.internal.b_2(callback2, 8);
                        leaderboard.syncProfile(profileData, false);
                    }
                } else {
                    manager2.handleError(task.getException(), callback2);
                }
                break;
         }
    }
}
