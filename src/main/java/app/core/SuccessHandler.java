/*
 * Success listener for the Drive sync tasks. The constructor's mode decides both which result type
 * onSuccess casts to and what it does with it. Mode 0 takes a Drive file listing and rebuilds the
 * owner's name list and name-to-id tokens map. It then starts an upload or a download
 * DriveMirrorTask on the owner's executor. Modes 1 and 3 just resync, and mode 2 switches the app
 * to cloud storage and resyncs. Any other mode stores the signed-in account and rebuilds the Drive
 * service.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.Executor;

public final class SuccessHandler implements OnSuccessListener {

    public final int mode;
    public final DriveLogSync owner;

    public SuccessHandler(DriveLogSync owner, int ordinal) {
        mode = ordinal;
        this.owner = owner;
    }

    @Override
    public final void onSuccess(Object arg0) {
        switch (mode) {
            case 0: {
                FileList fileList = (FileList) arg0;
                DriveLogSync self = owner;
                Executor taskExecutor = self.executor;
                ArrayList names = (ArrayList) self.fileNames;
                // Both collections are cleared first, so files that no longer appear in the
                // listing drop out of the owner's view.
                names.clear();
                HashMap tokens = self.tokens;
                tokens.clear();
                for (File file : fileList.getFiles()) {
                    // Names that don't parse as a log date are skipped, so other files in the
                    // folder never enter the tokens map or get mirrored.
                    if (TrackLogManager.parseDate(file.getName()) != null) {
                        names.add(file.getName());
                        tokens.put(file.getName(), file.getId());
                    }
                }
                self.lastSync = new Date();
                if (AppManager.cloudEnabled) {
                    // Upload local logs that are missing remotely; today's log is always re-uploaded
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    ArrayList localFiles = TrackLogManager.listLogFileNames();
                    String todayName = TrackLogManager.fileNameFor(new Date());
                    AppManager.showSpinner("Updating Tracking Logs\u2026");
                    for (Object name : names) {
                        int index = localFiles.indexOf((String) name);
                        // Example: local files [a, b, today] and remote files [a, today] leave [b,
                        // today] to upload.
                        if ((index >= 0) && !((String) name).equals(todayName)) {
                            localFiles.remove(index);
                        }
                    }
                    // After this upload (mode 0), SyncFinishTask turns cloudEnabled off and
                    // resyncs on success. That resync reaches the download branch if
                    // hasRequestedScope is set.
                    taskExecutor.execute(new DriveMirrorTask(self, localFiles, mainHandler, 0));
                } else if (DriveLogSync.hasRequestedScope) {
                    // Download remote logs that are missing locally
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    ArrayList remoteFiles = new ArrayList(names.size());
                    ArrayList localFiles = TrackLogManager.listLogFileNames();
                    AppManager.showSpinner("Updating Tracking Logs\u2026");
                    for (Object name : names) {
                        // Example: remote [a, b] and local [a] queue only b. Files already present
                        // locally are neither downloaded again nor compared.
                        if (!localFiles.contains((String) name)) {
                            remoteFiles.add(name);
                        }
                    }
                    taskExecutor.execute(new DriveMirrorTask(self, remoteFiles, mainHandler, 1));
                }
                break;
            }
            case 1: {
                owner.syncLogs();
                break;
            }
            case 2: {
                AppManager.dataSource = DriveLogSync.instance;
                AppPrefs.prefs.edit().putString("RT-UseCloud", Integer.toString(1)).apply();
                DriveLogSync.hasRequestedScope = true;
                AppManager.cloudEnabled = true;
                DriveLogSync self = owner;
                self.syncLogs();
                self.busy = true;
                break;
            }
            case 3: {
                owner.syncLogs();
                break;
            }
            default: {
                DriveLogSync self = owner;
                // Only this default branch expects a GoogleSignInAccount; pairing a mode with the
                // wrong result type fails with a ClassCastException.
                self.account = (GoogleSignInAccount) arg0;
                self.updateDriveService();
            }
        }
    }
}
