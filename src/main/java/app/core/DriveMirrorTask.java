/*
 * Background job that copies a list of log files between the app's files directory and the Google
 * Drive app data folder, then reports the outcome through the given handler. Mode 0 uploads each
 * named local file. It updates the Drive file whose id is in the owner's tokens map, or creates a
 * new one if there is no id. Any other mode downloads each named file by its token id. One shared
 * success flag turns false on any failure, but the loop keeps going over the remaining names. The
 * finish task is posted with mode 1 after an upload and mode 0 after a download.
 */
package app.core;

import android.os.Handler;
import android.util.Log;

import com.google.api.client.http.ByteArrayContent;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;

public final class DriveMirrorTask implements Runnable {

    public final ArrayList fileNames;
    public final Handler handler;
    public final int mode;
    public final DriveLogSync owner;

    public DriveMirrorTask(DriveLogSync driveLogSync, ArrayList fileNames, Handler handler, int ordinal) {
        this.mode = ordinal;
        this.owner = driveLogSync;
        this.fileNames = fileNames;
        this.handler = handler;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                // Upload the given local logs to the Drive app data folder
                boolean[] results = new boolean[]{true};
                ArrayList names = this.fileNames;
                int N = names.size();
                for (int i = 0; i < N; i++) {
                    String fileName = (String) names.get(i);
                    try {
                        File file = new File(AppManager.filesDir.getPath(), fileName);
                        // The whole file is buffered in memory so it can be sent as a single
                        // ByteArrayContent body.
                        byte[] data = new byte[(int) file.length()];
                        DataInputStream dataStream = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
                        dataStream.readFully(data);
                        dataStream.close();
                        ByteArrayContent content = new ByteArrayContent("text/plain", data);
                        DriveLogSync sync = this.owner;
                        String fileId = (String) sync.tokens.get(fileName);
                        // A known id means the file already exists on Drive, so its contents are
                        // replaced and only the name is sent as metadata. Otherwise a new
                        // text/plain file is created under appDataFolder.
                        if (fileId != null) {
                            sync.drive.files().update(fileId, new com.google.api.services.drive.model.File().setName(fileName), content).execute();
                        } else {
                            com.google.api.services.drive.model.File newFile = new com.google.api.services.drive.model.File().setParents(Collections.singletonList("appDataFolder")).setMimeType("text/plain").setName(fileName);
                            com.google.api.services.drive.model.File result = (com.google.api.services.drive.model.File) sync.drive.files().create(newFile, content).execute();
                            if (result == null) {
                                results[0] = false;
                            }
                        }
                    } catch (Exception ex) {
                        // Any exception, including a missing or unreadable local file, marks the
                        // batch failed without stopping the loop.
                        results[0] = false;
                    }
                }
                SyncFinishTask task = new SyncFinishTask(this.owner, results, 1);
                // Posting moves completion onto the handler's thread; SuccessHandler passes a
                // handler on the main looper.
                this.handler.post(task);
                break;
            }
            default: {
                // Download the given remote logs into the local log directory
                boolean[] results = new boolean[]{true};
                ArrayList names = this.fileNames;
                int N = names.size();
                for (int i = 0; i < N; i++) {
                    String fileName = (String) names.get(i);
                    DriveLogSync sync = this.owner;
                    String fileId = (String) sync.tokens.get(fileName);

                    try (InputStream input = sync.drive.files().get(fileId).executeMediaAsInputStream()) {
                        File file = new File(AppManager.filesDir.getPath(), fileName);
                        // Overwrites any local file of the same name. The streams are closed
                        // even when an exception is thrown.
                        try (OutputStream fos = new FileOutputStream(file)) {
                            // Copied in 4096-byte chunks until read reports the end of the stream.
                            byte[] data = new byte[4096];
                            int len;
                            while ((len = input.read(data)) > 0) {
                                fos.write(data, 0, len);
                            }
                        }
                    } catch (Exception ex) {
                        Log.e("RTDriveMirrorManager", "Error while retrieving log", ex);
                        results[0] = false;
                    }
                }
                // Mode 0 makes SyncFinishTask set the owner's connected state from this result.
                SyncFinishTask task = new SyncFinishTask(this.owner, results, 0);
                this.handler.post(task);
            }
        }
    }
}
