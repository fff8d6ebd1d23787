/*
 * One listener class that implements five callback interfaces. Each caller builds it with a kind
 * and an optional owner, and the interface it is registered through decides which method runs.
 * Only onResult and onFailure switch on kind; onActivityResult, onComplete and onSuccess act the
 * same for every kind. onFailure always hides the spinner after it reports.
 */
package handlers;

import android.content.Intent;
import android.util.Log;

import androidx.activity.result.ActivityResultCallback;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import app.core.AppManager;
import app.core.DateUtils;
import app.core.DriveLogSync;
import app.core.ResultCallback;

/**
 * The small listeners that only have to finish off or report a piece of background work, one
 * class for all of them; kind says which:
 * 13 the result of TabViewController's activity-result registration,
 * 15 the leaderboard's answer to a profile change taken over from the Firebase account,
 * 22 the Firebase installation id, which becomes the auth_id of the app token request,
 * 23 the app token request made at start-up,
 * 25 to 28 failed Google Drive work of DriveLogSync (listing, restore, listing after sign-in
 * with owner the DriveLogSync, upload of a new file), 29 a Drive file that was updated.
 */
@SuppressWarnings("rawtypes")
public final class FailureHandler implements OnFailureListener, OnSuccessListener, OnCompleteListener,
        ActivityResultCallback, ResultCallback {
    private static final String DRIVE_TAG = "RTDriveMirrorManager";

    /**
     * Read only by kind 27 in onFailure, where it must be a DriveLogSync or the cast throws
     * ClassCastException.
     */
    public final Object owner;
    public final int kind;

    public FailureHandler(int kind) {
        // Leaves owner null, so a handler built this way cannot serve kind 27.
        this(null, kind);
    }

    public FailureHandler(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onActivityResult(Object result) {
        // Nothing is launched through this registration; a result that comes is only logged.
        Log.d("TabViewController", "Activity result " + (result instanceof Intent ? ((Intent) result).toUri(0) : result));
    }

    @Override
    public void onComplete(Task task) {
        // Kind 22: the installation id identifies this app install to the app's API.
        if (task.isSuccessful() && task.getResult() != null) {
            // The result's toString becomes AppManager.statusText.
            AppManager.statusText = task.getResult().toString();
        } else {
            Log.e("FirebaseInstallations", "No installation id", task.getException());
        }
    }

    @Override
    public void onResult(Object result, Exception error) {
        // A success needs nothing in any kind; only errors are handled.
        if (error == null) {
            return;
        }
        switch (kind) {
            case 15:
                // The account's change did not reach the leaderboard; the user is told why.
                AppManager.showError(error);
                break;
            // Covers kind 23 and every kind other than 15.
            default:
                // Start-up goes on without an app token; the next request that needs one asks again.
                Log.e("AppManager", "The app token could not be obtained", error);
                break;
        }
    }

    @Override
    public void onSuccess(Object result) {
        // Kind 29: an existing log file on Drive now has the device's copy.
        Log.d(DRIVE_TAG, "Updated file " + result);
    }

    @Override
    public void onFailure(Exception e) {
        switch (kind) {
            case 25:
                Log.e(DRIVE_TAG, "Couldn't list files.", e);
                break;
            case 26:
                Log.e(DRIVE_TAG, "Couldn't restore file.", e);
                break;
            case 27: {
                // Signed in, but Drive could not be reached: the account is dropped so the next
                // attempt signs in again, and the user learns why the logs were not updated.
                DriveLogSync sync = (DriveLogSync) owner;
                // Clearing busy lets a new Drive attempt start.
                sync.busy = false;
                sync.account = null;
                Log.e(DRIVE_TAG, "Couldn't reach Google Drive.", e);
                AppManager.showError(DateUtils.makeError("Google Drive is not available", e.getMessage()));
                break;
            }
            // Covers kind 28 and every kind not matched above.
            default:
                Log.e(DRIVE_TAG, "Couldn't create file.", e);
                break;
        }
        // Every Drive step that shows the spinner ends here when it fails.
        AppManager.showSpinner(null);
    }
}
