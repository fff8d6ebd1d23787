/*
 * Dialog button handler for the Google Drive log-sync flow; the mode given at construction chooses
 * its action. Mode 0 starts Google sign-in from the main activity, picking the intent by the
 * sign-in client's implementation type. Mode 1 shows a warning and falls back to local log
 * storage. Any other mode marks the cloud first run as done and asks the owner to prompt for
 * saving logs. The which argument is never read, so each instance must be attached to the button
 * whose action it stands for.
 */
package app.core;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import signin.SignInIntents;
import app.main.MainActivity;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

public final class DialogClickListener implements DialogInterface.OnClickListener {

    public final int mode;
    public final DriveLogSync owner;

    public DialogClickListener(DriveLogSync owner, int ordinal) {
        super();
        this.mode = ordinal;
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0: {
                MainActivity activity = AppManager.mainActivity;
                GoogleSignInClient client = owner.driveClient;
                Context context = client.getApplicationContext();
                int implementation = client.implementationType();
                if (implementation == 0) {
                    throw null;
                }
                Intent intent;
                // Pick the sign-in intent matching the available sign-in implementation
                switch (implementation - 1) {
                    // An implementationType of 3 lands here (3 - 1 = 2) and gets the sign-in
                    // intent with the APPAUTH action set on it.
                    case 2: {
                        GoogleSignInOptions options = (GoogleSignInOptions) client.getApiOptions();
                        SignInIntents.logger.debug("getFallbackSignInIntent()");
                        intent = SignInIntents.createSignInIntent(context, options);
                        intent.setAction("com.google.android.gms.auth.APPAUTH_SIGN_IN");
                        break;
                    }
                    case 3: {
                        // An implementationType of 4 (4 - 1 = 3) gets the sign-in intent
                        // unchanged.
                        intent = SignInIntents.createSignInIntent(context, (GoogleSignInOptions) client.getApiOptions());
                        break;
                    }
                    default: {
                        GoogleSignInOptions options = (GoogleSignInOptions) client.getApiOptions();
                        SignInIntents.logger.debug("getNoImplementationSignInIntent()");
                        intent = SignInIntents.createSignInIntent(context, options);
                        intent.setAction("com.google.android.gms.auth.NO_IMPL");
                        break;
                    }
                }
                // Android delivers the outcome to the main activity's onActivityResult with
                // request code 103.
                activity.startActivityForResult(intent, 103);
                break;
            }
            case 1: {
                AppManager.showWarning(0, "Unable to Connect with Google Drive", "Logs will be stored locally.");
                AppManager.setUseCloud(0);
                break;
            }
            default: {
                // The flag is stored before promptSaveLogs runs, so it is already set for anything
                // that runs from that call.
                AppPrefs.setBoolean("RT-CloudFirstRun", true);
                owner.promptSaveLogs();
            }
        }
    }
}
