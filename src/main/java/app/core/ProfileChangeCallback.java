/*
 * Finishes an asynchronous profile change once its Task completes, with changeType choosing
 * display name (0), password (1) or email (any other value). On success it edits the manager's
 * cached profile, saves it as JSON under "RT-ProfileData" and continues the chain. A new display
 * name goes on to LeaderboardManager with a ProfileStepCallback at step 1, while password and
 * email changes drop their key from the request data and pass the rest to updateProfile2. Every
 * failure goes to manager.handleError with the same host.
 */
package app.core;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.welriria.BULLER.R;

import json.JsonObject;
import androidx.appcompat.app.AlertDialog;

/**
 * Keeps the inputs captured when the change was started, so the later Task result can finish that
 * same request.
 */
public final class ProfileChangeCallback implements OnCompleteListener {
    public final int changeType;
    public final ProfileManager manager;
    public final String newValue;
    /**
     * This is the request data still to be applied, separate from manager.profileData, which is
     * the cached copy that gets saved.
     */
    public final JsonObject profileData;
    public final ResultCallback host;
    
    public ProfileChangeCallback(final ProfileManager manager, final String newValue, final JsonObject profileData, final ResultCallback host, final int changeType) {
        super();
        this.changeType = changeType;
        this.manager = manager;
        this.newValue = newValue;
        this.profileData = profileData;
        this.host = host;
    }
    
    @Override
    public final void onComplete(final Task result) {
        final ResultCallback host = this.host;
        final JsonObject profileData = this.profileData;
        final String newValue = this.newValue;
        final ProfileManager manager = this.manager;
        // 0: display name, 1: password, otherwise: email address
        switch (this.changeType) {
            case 0: {
                // The cached object is changed in place, so any reader of manager.profileData sees
                // the new name before the leaderboard update finishes.
                final JsonObject profileData2 = manager.profileData;
                if (result.isSuccessful()) {
                    profileData2.set(newValue, "display_name");
                    AppPrefs.setString("RT-ProfileData", profileData2.toJsonString());
                    LeaderboardManager.getInstance().updateProfile(profileData2, new ProfileStepCallback(manager, profileData, host, 1));
                    return;
                }
                manager.handleError(result.getException(), host);
                return;
            }
            case 1: {
                final JsonObject profileData3 = manager.profileData;
                if (result.isSuccessful()) {
                    // The key is removed from the cache before saving, so the stored JSON holds no
                    // password entry.
                    profileData3.remove("password");
                    AppPrefs.setString("RT-ProfileData", profileData3.toJsonString());
                    // The request copy also loses the key before its remaining fields are handed
                    // to updateProfile2.
                    profileData.remove("password");
                    manager.updateProfile2(profileData, host);
                    return;
                }
                manager.handleError(result.getException(), host);
                return;
            }
            default: {
                final JsonObject profileData4 = manager.profileData;
                if (result.isSuccessful()) {
                    String message;
                    // With the flag set, the new address is only saved under "RT-ProfileNewEmail"
                    // and the cache is left alone. Without it, the cache takes the address at
                    // once, is saved, and profileUpdatedAction is sent.
                    if (AppManager.configuration.getBoolean("verifiesEmailAddress")) {
                        AppPrefs.setString("RT-ProfileNewEmail", newValue);
                        message = "Respond on this device to the email message to complete the change of address.";
                    }
                    else {
                        profileData4.set(newValue, "email_address");
                        AppPrefs.setString("RT-ProfileData", profileData4.toJsonString());
                        AppManager.sendEvent(ProfileManager.profileUpdatedAction);
                        message = "Your email will be changed after you respond to the confirmation email.\n\nYou must then sign out and sign in again with your new credentials.";
                    }
                    // Both branches strip the address from the request before updateProfile2.
                    profileData.remove("email_address");
                    manager.updateProfile2(profileData, host);
                    final AlertDialog.Builder alertBuilder = new AlertDialog.Builder(AppManager.mainActivity, R.style.DialogTheme);
                    final AlertDialog.Builder title = alertBuilder.setTitle("Confirmation Email Sent To " + manager.auth.getCurrentUser().getEmail());
                    // The message is written straight into the builder's params rather than passed
                    // through setMessage.
                    title.P.mMessage = message;
                    title.setPositiveButton("OK", new EmailVerifyClickListener(manager, 2));
                    // The dialog is kept on the manager so it stays reachable after this callback
                    // returns.
                    manager.verifyDialog = alertBuilder.create();
                    AppManager.mainActivity.showDialogSafely(manager.verifyDialog, "Profile Callback", false, true);
                    return;
                }
                manager.handleError(result.getException(), host);
                return;
            }
        }
    }
}
