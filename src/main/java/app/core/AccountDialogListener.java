/*
 * Carries out the account dialogs' buttons for the profile manager it is given, with one listener
 * for each dialog kind. Signing out and a successful deletion both end in forgetProfile, which
 * empties the stored profile and then broadcasts profileUpdatedAction. Deletion waits for the
 * Firebase task and reports a failure through the manager.
 */
package app.core;

import android.content.DialogInterface;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseUser;

import json.JsonObject;

/**
 * The buttons of the account dialogs: kind 0 "Later" of the email verification, 1 "Sign Out",
 * 2 "Delete Account". Signing out and a finished deletion forget the profile here and the
 * leaderboard account of this device.
 */
public final class AccountDialogListener implements DialogInterface.OnClickListener, OnCompleteListener {
    public final ProfileManager manager;
    public final int kind;

    public AccountDialogListener(ProfileManager manager, int kind) {
        this.manager = manager;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0:
                manager.verifyDialog = null;
                return;
            case 1:
                // Sign-out does not wait for anything: the profile is forgotten straight after.
                manager.auth.signOut();
                forgetProfile();
                return;
            // Every kind other than 0 and 1 deletes the account.
            default:
                FirebaseUser user = manager.auth.getCurrentUser();
                if (user != null) {
                    // The deletion runs asynchronously and reports back to onComplete on this
                    // listener, which forgets the profile only on success. With no signed-in user,
                    // nothing happens.
                    user.delete().addOnCompleteListener(this);
                }
                return;
        }
    }

    /** The deletion finished: a refusal for an old sign-in asks for the password first. */
    @Override
    public void onComplete(Task task) {
        if (task.isSuccessful()) {
            forgetProfile();
        } else {
            manager.handleError(task.getException(), null);
        }
    }

    private void forgetProfile() {
        LeaderboardManager.getInstance().reset();
        AppPrefs.removePref("RT-ProfileNeedsVerification");
        // An empty profile is stored rather than the key removed. The event goes out last, so
        // listeners read the emptied data.
        manager.profileData = new JsonObject();
        AppPrefs.setString("RT-ProfileData", manager.profileData.toJsonString());
        AppManager.sendEvent(ProfileManager.profileUpdatedAction);
    }
}
