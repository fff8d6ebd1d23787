/*
 * Holds the shared state and defaults of a store that copies track logs kept in the files
 * directory. Three flags on the store in AppManager.dataSource decide what happens: loaded records
 * that the index was built since it became the source, and connected and active gate handing logs
 * on and deleting them. Subclasses supply sign-out, restore and upload. The static helpers rebuild
 * the index and mark the current source loaded, so a change of source rebuilds at most once until
 * the next switch.
 */
package services;

import java.io.File;

import app.core.AppManager;
import app.core.TrackLogManager;
import json.JsonValue;

/**
 * Where track logs are kept besides the device: AppManager.dataSource holds the one in use, the
 * device alone (app.core.LocalService) or Google Drive (app.core.DriveLogSync). Logs are always
 * written to the app's files directory first; a source copies them on, brings copies back, and
 * drops them when the user deletes a log.
 */
public abstract class BaseService {
    /** The logs of this source have been read into the log index since it became the source. */
    public boolean loaded;
    /** Logs saved while tracking are handed on to this source as they are written. */
    public boolean connected;
    /** Logs the user deletes are deleted at this source too. */
    public boolean active;

    /** Leaves the account the source stores with, if it has one. */
    public abstract void signOut();

    /** Brings the stored copy of the named log back into the files directory. */
    public abstract void restoreLogs(String name);

    /** Stores the log (a JsonArray of track records) under the given file name. */
    public abstract void uploadLogs(JsonValue log, String name);

    /**
     * Drops the named log from the store. The device store is the files directory, where the
     * caller has already deleted the file; deleting again only makes sure it is gone.
     */
    public void removeFile(String name) {
        // File.delete returns false when the file is already gone; the result is ignored, so a
        // second delete does no harm.
        new File(AppManager.filesDir, name).delete();
    }

    /** Ends this source's use: nothing more is handed on or deleted, and its account is left. */
    public void stop() {
        // Both flags are cleared before signOut runs, so they are off even if signing out throws.
        connected = false;
        active = false;
        signOut();
    }

    /** Rebuilds the log index from the files directory, as after logs were brought back. */
    public static void refreshAll() {
        TrackLogManager.INSTANCE.refreshIndex();
        // The source is read after the rebuild; with none set, the index is still rebuilt but no
        // flag is set.
        BaseService source = AppManager.dataSource;
        if (source != null) {
            source.loaded = true;
        }
    }

    /** Called when AppManager.dataSource was replaced: a source not read yet is read now. */
    public static void notifyDataSourceChanged() {
        BaseService source = AppManager.dataSource;
        if (source == null || !source.loaded) {
            refreshAll();
        }
    }
}
