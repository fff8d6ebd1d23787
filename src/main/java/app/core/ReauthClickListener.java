/*
 * Handles a dialog button press by reauthenticating the signed-in Firebase user. It builds an
 * email credential from the stored email_address value and the password typed into the given text
 * view. It then passes the task's completion to a TaskResultCallback that wraps the supplied
 * callback with the tag 2.
 */
package app.core;

import android.content.DialogInterface;
import android.widget.TextView;

import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.EmailAuthProvider;

public final class ReauthClickListener implements DialogInterface.OnClickListener {
    public final ProfileManager activity;
    public final ResultCallback callback;
    public final TextView passwordField;

    public ReauthClickListener(ProfileManager profileManager, TextView textView, ResultCallback resultCallback) {
        activity = profileManager;
        passwordField = textView;
        callback = resultCallback;
    }

    /**
     * The dialog and button index are ignored, so any button wired to this listener runs the same
     * reauthentication.
     */
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        ProfileManager profileManager = activity;
        AuthCredential credential = EmailAuthProvider.getCredential(profileManager.profileData.getString("email_address"), passwordField.getText().toString());
        profileManager.auth.getCurrentUser().reauthenticate(credential).addOnCompleteListener(new TaskResultCallback(callback, 2));
    }
}
