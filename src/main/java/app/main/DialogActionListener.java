/*
 * Routes a dialog button click in MainActivity by action. Action 0 shows the profile dialog
 * fragment under the tag "profileDialog". Actions 1 and 2 clear the owner's trackingAlertDialog
 * reference, and action 1 first sets LocationTracker's tracking mode to 4. Any other action calls
 * checkForAppUpdate(true).
 */
package app.main;

import android.content.DialogInterface;

import com.welriria.apis.ProfileDialogFragment;

import app.core.LocationTracker;

public final class DialogActionListener implements DialogInterface.OnClickListener {
    public final int action;
    public final MainActivity owner;

    public DialogActionListener(MainActivity owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (action) {
            case 0:
                owner.showDialogFragment(ProfileDialogFragment.newInstance(false), "profileDialog");
                break;
            case 1:
                LocationTracker.getInstance().setTrackingMode(4);
                owner.trackingAlertDialog = null;
                break;
            case 2:
                owner.trackingAlertDialog = null;
                break;
            default:
                owner.checkForAppUpdate(true);
                break;
        }
    }

}
