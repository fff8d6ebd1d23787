/*
 * One OK handler for the password-reset notice. It ignores kind and the button, takes the profile
 * manager from the owning callback's second field, clears that manager's verifyDialog, and
 * broadcasts passwordResetAction. owner.second must hold a ProfileManager, or the cast throws.
 */
package app.listeners;

import android.content.DialogInterface;

import app.callbacks.MultiModeCallback;
import app.core.AppManager;
import app.core.ProfileManager;

/**
 * The OK button of the "Password Reset" notice that MultiModeCallback (kind 1) shows once the reset
 * email is sent: the manager lets go of the dialog, as the other profile notices do, and the profile
 * screen hears that the reset went out, so it can go back to signing in.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final MultiModeCallback owner;
    public final int kind;

    public DialogClickListener(MultiModeCallback owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ((ProfileManager) owner.second).verifyDialog = null;
        AppManager.sendEvent(ProfileManager.passwordResetAction);
    }
}
