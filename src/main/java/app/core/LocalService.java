/*
 * Device-only implementation of BaseService: signing out just clears its connected and active
 * flags, an upload writes the log array to a file, and a restore only reads the track log index
 * again.
 */
package app.core;

import json.JsonArray;
import json.JsonValue;
import services.BaseService;

/**
 * The data source that keeps track logs on this device only: the files directory is the store,
 * so there is no account and no copy elsewhere. AppManager.setUseCloud makes the one shared
 * instance the source when the user chooses "Use This Device".
 */
public final class LocalService extends BaseService {
    /** The one instance, made the first time the device is chosen as the store. */
    public static BaseService shared;

    /** The device store has no account: leaving it only stops it being handed logs. */
    @Override
    public void signOut() {
        // Both flags are cleared together, so the service reads as neither connected nor in use.
        connected = false;
        active = false;
    }

    /** The log is already in the files directory; the index is read again so it shows. */
    @Override
    public void restoreLogs(String name) {
        TrackLogManager.INSTANCE.refreshIndex();
    }

    /** Writes the log into the files directory under its file name. */
    @Override
    public void uploadLogs(JsonValue log, String name) {
        // The cast needs the caller to pass a JsonArray; any other JsonValue throws
        // ClassCastException.
        DateUtils.saveArray((JsonArray) log, name);
    }
}
