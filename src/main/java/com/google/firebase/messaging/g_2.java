/*
 * Downloads one Drive file into AppManager.filesDir under its Drive name and returns that name.
 */
package com.google.firebase.messaging;

import com.google.api.services.drive.model.File;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Callable;

import app.core.AppManager;
import app.core.DriveLogSync;

/**
 * The app's Drive download of one track log (kind 3): the file of the given Drive id is written
 * into the files directory under its name, replacing a local copy. A missing id fails the task.
 */
public final class g_2 implements Callable {
    public final DriveLogSync owner;
    public final String fileId;
    public final int kind;

    public g_2(DriveLogSync owner, String fileId, int kind) {
        this.owner = owner;
        this.fileId = fileId;
        this.kind = kind;
    }

    @Override
    public Object call() throws Exception {
        // This runs before any Drive call, so the caller sees the failure without a request being
        // made.
        if (fileId == null) {
            throw new java.io.FileNotFoundException("The log is not on Google Drive");
        }
        // The first request gets the metadata for the file name. The second one streams the
        // content.
        File file = owner.drive.files().get(fileId).execute();
        InputStream in = owner.drive.files().get(fileId).executeMediaAsInputStream();
        // FileOutputStream truncates an existing file of that name. A failed download therefore
        // leaves a partial file behind, not the old one.
        OutputStream out = new FileOutputStream(new java.io.File(AppManager.filesDir, file.getName()));
        try {
            byte[] buffer = new byte[4096];
            int length;
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
        } finally {
            // The streams are closed even when Drive or the disk throws, and the exception still
            // reaches the caller.
            out.close();
            in.close();
        }
        return file.getName();
    }
}
