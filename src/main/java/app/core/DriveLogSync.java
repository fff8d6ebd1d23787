/*
 * Keeps one shared link between the app and the user's Google Drive app-data folder, where track
 * logs are stored. The constructor prepares a Google sign-in client for the drive.appdata scope
 * and listens for the ".networkOn" broadcast. promptSaveLogs either shows a dialog or, when an
 * account is already cached, calls updateDriveService, which builds the Drive client and queues a
 * file listing. Listing, restore and upload work all go through one single-thread executor, so
 * they run off the caller's thread in the order they were submitted. Results come back through
 * handler objects, most of which receive this instance.
 */
package app.core;

import android.accounts.Account;
import android.content.IntentFilter;
import android.util.Log;

import app.apiclient.ClientFactory;
import app.accounts.SignInCache;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import app.authapi.AuthApi;
import app.checks.Checks;
import json.JsonValue;
import handlers.FailureHandler;
import app.main.MainActivity;
import helpers.NotificationHelper;
import services.BaseService;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import androidx.appcompat.app.AlertDialog;
import app.upload.UploadTask;
import com.google.api.client.util.Joiner;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Tasks;
import com.google.api.services.drive.Drive;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.welriria.BULLER.R;
import com.welriria.apis.DialogActionListener;
import com.welriria.cells.EventReceiver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class DriveLogSync extends BaseService {
    public boolean busy;
    /**
     * Null until updateDriveService builds it.
     */
    public Drive drive;
    /**
     * Copied from SignInCache by promptSaveLogs; updateDriveService reads its email, so it must be
     * non-null before that call.
     */
    public GoogleSignInAccount account;
    /**
     * Token strings keyed by resortId; restoreLogs and uploadLogs read them, and a missing entry
     * sends uploadLogs down the UploadTask path.
     */
    public final HashMap tokens = new HashMap();
    /** The names of the track logs on Drive, as the last listing found them. */
    public final ArrayList fileNames = new ArrayList();
    public static DriveLogSync instance;
    public static boolean hasRequestedScope;
    public GoogleSignInClient driveClient;
    /**
     * Starts at the epoch, so until a sync sets it, every real time counts as later.
     */
    public Date lastSync = new Date(0);
    /**
     * One worker thread, so every Drive task from this class runs after the one before it; a
     * listing queued by updateDriveService finishes before a later upload starts.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Uses AppManager.mainActivity as the host of the sign-in client, so that activity must exist
     * before the first getInstance call. A failure while building the options is only logged and
     * leaves driveClient null, and the receiver below is still registered.
     */
    public DriveLogSync() {
        try {
            HashSet scopes = new HashSet();
            HashMap hashMap = new HashMap();
            scopes.add(GoogleSignInOptions.l);
            Scope[] scopeArray = {new Scope(1, "https://www.googleapis.com/auth/drive.appdata")};
            scopes.add(scopeArray[0]);
            scopes.addAll(Arrays.asList(Arrays.copyOf(scopeArray, 0)));
            if (scopes.contains(GoogleSignInOptions.o) && scopes.contains(GoogleSignInOptions.n))
                scopes.remove(GoogleSignInOptions.n);
            GoogleSignInOptions options = new GoogleSignInOptions(3, new ArrayList(scopes), null, false, false, false, null, null, hashMap, null);
            driveClient = new GoogleSignInClient(AppManager.mainActivity, AuthApi.signInApi, options, new ClientFactory(5));
        } catch (Exception e) {
            Log.e("RTDriveMirrorManager", "exception", e);
        }
        IntentFilter tokenFilter = new IntentFilter(".networkOn");
        EventReceiver receiver = new EventReceiver(this, 8);
        AppManager.broadcastManager.registerReceiver(receiver, tokenFilter);
    }

    /**
     * Creates the instance on first use and returns the same one afterwards, so the constructor's
     * receiver is registered only once.
     */
    public static DriveLogSync getInstance() {
        if (instance == null)
            instance = new DriveLogSync();
        return instance;
    }

    @Override
    public void signOut() {
        // The listener is bound to the main activity, so the Tasks API drops it if that activity
        // stops before sign-out completes.
        driveClient.signOut().addOnCompleteListener(AppManager.mainActivity, new NotificationHelper(this, 16));
    }

    @Override
    public void restoreLogs(String resortId) {
        // Null when no token is stored for this resort; it is passed to the task unchanged.
        String token = (String) tokens.get(resortId);
        com.google.firebase.messaging.g_2 task = new com.google.firebase.messaging.g_2(this, token, 3);
        // Listeners added without an executor run on the main thread, so the handlers may update
        // the UI.
        Tasks.call(executor, task).addOnSuccessListener(new SuccessHandler(this, 1)).addOnFailureListener(new FailureHandler(26));
    }

    @Override
    public void uploadLogs(JsonValue data, String resortId) {
        String token = (String) tokens.get(resortId);
        // With no stored token, an UploadTask is queued; with a stored token, an UploadCallable
        // gets it. Each branch has its own success and failure handlers.
        if (token == null) {
            UploadTask task = new UploadTask(this, data, resortId, 3);
            Tasks.call(executor, task).addOnSuccessListener(new SuccessHandler(this, 3)).addOnFailureListener(new FailureHandler(28));
        } else {
            UploadCallable task = new UploadCallable(this, data, resortId, token);
            Tasks.call(executor, task).addOnSuccessListener(new FailureHandler(29)).addOnFailureListener(new PushOperation(0));
        }
    }

    public void syncLogs() {
        DriveFileListTask task = new DriveFileListTask(this, 1);
        // Same list task as updateDriveService, but with mode 1 and success handler 0, and without
        // rebuilding the Drive client or showing the spinner.
        Tasks.call(executor, task).addOnSuccessListener(new SuccessHandler(this, 0)).addOnFailureListener(new FailureHandler(25));
    }

    public void promptSaveLogs() {
        // The "RT-CloudFirstRun" flag chooses between the sign-in path and the choose-storage
        // dialog.
        int save = AppPrefs.getTrailMapFlag("RT-CloudFirstRun") ? 1 : 0;
        if (save != 0) {
            SignInCache instance = SignInCache.getInstance(AppManager.appContext);
            // The cache object itself is the lock, so the account is read while holding the
            // cache's monitor.
            synchronized(instance) {
                account = (GoogleSignInAccount)instance.account;
            }
            // A cached account skips the dialog and goes straight to building the Drive client.
            if (account != null)
                updateDriveService();
            else {
                AlertDialog.Builder builder = new AlertDialog.Builder(AppManager.mainActivity, R.style.DialogTheme);
                builder.setTitle("Saving Logs on Google Drive");
                builder.P.mIconId = R.mipmap.ic_launcher;
                builder.P.mMessage = "To save your tracking data on Google Drive you must sign-in with your Google Account. The app uses account information only to access tracking data.";
                builder.setNegativeButton("Cancel", new DialogClickListener(this, 1));
                builder.setPositiveButton("Sign In", new DialogClickListener(this, 0));
                AppManager.mainActivity.showDialogSafely(builder.create(), "DriveSaveAlert", false, false);
            }
        } else {
            // The wording changes when local track logs exist: the dialog asks to copy them rather
            // than to save new ones.
            boolean hasLogs = !TrackLogManager.listLogFileNames().isEmpty();
            String title = hasLogs ? "Google Drive Storage is Available" : "Storing Tracking Logs";
            String message = hasLogs ? "Should Tracking Logs be copied to Google Drive and made available on all your Android devices?" : "Should Tracking Logs be saved on Google Drive and made available on all your Android devices?";
            AlertDialog.Builder builder = new AlertDialog.Builder(AppManager.mainActivity, R.style.DialogTheme);
            builder.setTitle(title);
            builder.P.mIconId = R.mipmap.ic_launcher;
            builder.setPositiveButton("Use Google Drive", new DialogClickListener(this, 2));
            builder.setNegativeButton("Use This Device", new DialogActionListener(23));
            builder.P.mMessage = message;
            AppManager.mainActivity.showDialogSafely(builder.create(), "DriveAlert", false, true);
        }
    }

    public void updateDriveService() {
        AppManager.showSpinner("Updating Tracking Logs…");
        MainActivity context = AppManager.mainActivity;
        Collection<String> scopes = Collections.singleton("https://www.googleapis.com/auth/drive.appdata");
        // Fails fast if the scope collection is empty, since the credential string below needs at
        // least one scope.
        Checks.requireArgument(scopes != null && scopes.iterator().hasNext());
        // The scope string is "oauth2: " followed by the scopes joined with spaces, here a single
        // scope.
        GoogleAccountCredential credential = new GoogleAccountCredential(context, "oauth2: " + Joiner.on(' ').join(scopes));
        // An account without an email gives the credential a null account name.
        Account account2 = account.getEmail() == null ? null : new Account(account.getEmail(), "com.google");
        credential.accountName = account2 != null ? account2.name : null;
        drive = new Drive.Builder(new NetHttpTransport(), new GsonFactory(), credential).setApplicationName("Google Drive").build();
        DriveFileListTask task = new DriveFileListTask(this, 0);
        // The listing runs on the executor; success handler 2 receives the result, and the failure
        // handler receives this instance.
        Tasks.call(executor, task).addOnSuccessListener(new SuccessHandler(this, 2)).addOnFailureListener(new FailureHandler(this, 27));
    }
}
