/*
 * Handles choices in the profile menu and the follow-up confirmation dialogs, all shown on the
 * given MainActivity. Kind 0 reacts to the chosen item: 0 opens the profile dialog, 1 asks to
 * confirm sign-out, and 2 starts account deletion. Deleting first warns when a secondary account
 * is linked. The warning's Continue button is a kind 1 listener, which opens the delete dialog.
 */
package app.core;

import android.content.DialogInterface;

import com.welriria.BULLER.R;
import com.welriria.apis.ProfileDialogFragment;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AlertController.AlertParams;
import app.main.DismissListener;
import app.main.MainActivity;

public final class ProfileMenuListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final ProfileManager manager;
    public final MainActivity dialogHost;

    public ProfileMenuListener(ProfileManager manager, MainActivity mainActivity, int kind) {
            this.kind = kind;
            this.manager = manager;
            this.dialogHost = mainActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (kind){
            case 0:
                ProfileManager manager = this.manager;
                MainActivity host;
                host = this.dialogHost;
                // Indexes outside 0 to 2 fall through every branch and do nothing.
                if (i == 0) {
                    host.showDialogFragment(ProfileDialogFragment.newInstance(true), "profileDialog");
                } else {
                    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(host, R.style.DialogTheme);
                    if (i == 1) {
                        alertBuilder.setTitle(ProfileManager.fullMenuItems[1]);
                        // The sign-out message changes when AppManager.isLeader is true.
                        String message = host.getString(AppManager.isLeader ? R.string.profileSignOutLeader : R.string.profileSignOut);
                        // The message and icon are written directly into the builder's AlertParams
                        // rather than set through builder methods.
                        AlertParams alertParams = alertBuilder.P;
                        alertParams.mMessage = message;
                        alertParams.mIconId = R.drawable.ic_dialog_alert;
                        // The positive button passes control to AccountDialogListener with kind 1,
                        // so this listener takes no part in signing out.
                        alertBuilder.setPositiveButton("Sign Out", new AccountDialogListener(manager, 1));
                        alertBuilder.setNegativeButton("Cancel", new DismissListener(3));
                        host.showDialogSafely(alertBuilder.create(), "ProfileActionAlert", false, false);
                    } else if (i == 2) {
                        // A non-null "external_id_2" on the current leaderboard user marks a
                        // linked secondary account, and deleting this account also deletes that
                        // one, so a warning comes first.
                        String linkedAccount = LeaderboardManager.getInstance().currentUser.getString("external_id_2");
                        if (linkedAccount != null) {
                            alertBuilder.setTitle("Linked Account");
                            String message2 = "A secondary account is linked to this one. Deleting this account will also delete the other.";
                            AlertParams alertParams2 = alertBuilder.P;
                            alertParams2.mMessage = message2;
                            alertParams2.mIconId = R.drawable.ic_dialog_alert;
                            // Continue re-enters this class with kind 1, whose only action is to
                            // show the delete dialog.
                            alertBuilder.setPositiveButton("Continue", new ProfileMenuListener(manager, host, 1));
                            alertBuilder.setNegativeButton("Cancel", new DismissListener(3));
                            host.showDialogSafely(alertBuilder.create(), "ProfileActionAlert", false, false);
                        } else {
                            manager.showDeleteDialog(host);
                        }
                    }
                }
                return;

            default:
                // Reached only from the linked-account warning, after the user chose to continue.
                this.manager.showDeleteDialog(this.dialogHost);
                return;
        }
    }
}
