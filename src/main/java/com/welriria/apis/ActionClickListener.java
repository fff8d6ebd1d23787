/*
 * Handles three kinds of taps on a ProfileDialogFragment, chosen by the type given at
 * construction. Type 0 manages the avatar image, type 1 requests a password-reset email, and every
 * other value opens the privacy text. The listener keeps no state of its own. It reads the owner's
 * avatarBitmap, emailField and activityListener at tap time, so it acts on whatever the fragment
 * holds when clicked.
 */
package com.welriria.apis;

import android.content.Intent;
import android.view.View;

import app.callbacks.MultiModeCallback;
import app.core.AppManager;
import app.core.ProfileManager;

import androidx.appcompat.app.AlertController;
import androidx.appcompat.app.AlertDialog;
import com.welriria.BULLER.R;

public final class ActionClickListener implements View.OnClickListener {
    public final int type;
    public final ProfileDialogFragment owner;

    public ActionClickListener(ProfileDialogFragment activity, int i) {
        this.type = i;
        this.owner = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.type) {
            case 0: {
                ProfileDialogFragment owner = this.owner;
                // With no avatar yet, the tap goes straight to the system image picker. Request
                // code 1 comes back to the owner's onActivityResult, which must recognise it.
                if (owner.avatarBitmap == null) {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction("android.intent.action.PICK");
                    owner.startActivityForResult(intent, 1);
                } else {
                    // The dialog's click listener receives the index of the chosen item, so 0 is
                    // Change and 1 is Remove. Reordering this array changes what each choice does.
                    String[] options = {"Change Image", "Remove Image"};
                    AlertDialog.Builder builder = new AlertDialog.Builder(owner.activityListener, R.style.DialogTheme);
                    ActionClickListener3 listener = new ActionClickListener3(this, 4);
                    AlertController.AlertParams params = builder.P;
                    params.mItems = options;
                    params.mOnClickListener = listener;
                    owner.activityListener.showDialogSafely(builder.create(), "ImageAlert", true, false);
                }
                return;
            }
            case 1: {
                ProfileManager profileManager = ProfileManager.getInstance();
                String email = this.owner.emailField.getText().toString();
                // Only an empty string is rejected. The text is not trimmed, so an entry of only
                // spaces is still sent.
                if (email.isEmpty()) {
                    AppManager.showWarning(0, "Password Reset", "You must provide an email address");
                } else {
                    // MultiModeCallback is created with mode 1 and the email, and handles the
                    // request's completion.
                    profileManager.auth.sendPasswordResetEmail(email).addOnCompleteListener(new MultiModeCallback(profileManager, email, 1, false));
                }
                return;
            }
            default: {
                // Any type other than 0 or 1 lands here and shows the session's privacy HTML under
                // the tag privacyPopup.
                WebViewController controller = WebViewController.newInstanceWithString(AppManager.session.getPrivacyHtml(), "Privacy");
                this.owner.activityListener.showDialogFragment(controller, "privacyPopup");
                return;
            }
        }
    }
}
