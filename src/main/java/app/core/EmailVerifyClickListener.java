/*
 * Handles a button press on the email-verification dialog owned by a ProfileManager, with the
 * action code given at construction choosing the behaviour. Every branch clears the manager's
 * verifyDialog reference. Action 0 also asks Firebase Auth to send a verification email to the
 * current user and attaches a completion listener built from the manager, that user and this
 * listener.
 */
package app.core;

import android.content.DialogInterface;

import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.messaging.o_2;

import okhttp3.internal.b_2;

public final class EmailVerifyClickListener implements DialogInterface.OnClickListener {
    public final int action;
    public final ProfileManager dialog;

    public EmailVerifyClickListener(ProfileManager dialog, int action) {
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // Codes other than 0 only drop the dialog reference: 1 and any other value behave the same
        // way.
        switch (action) {
            case 0:
                ProfileManager profileManager = this.dialog;
                // The reference is cleared before the send starts, so it is gone whether or not
                // the email request later succeeds.
                profileManager.verifyDialog = null;
                FirebaseUser firebaseUser = profileManager.auth.getCurrentUser();
                firebaseUser
                        .sendEmailVerification()
                        .addOnCompleteListener(
                                new o_2(profileManager, firebaseUser,
                                        new b_2(this, 9), 14));
                break;

            case 1:
                this.dialog.verifyDialog = null;
                break;

            default:
                this.dialog.verifyDialog = null;
                break;
        }
    }
}
