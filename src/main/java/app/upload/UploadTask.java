/*
 * Serializes a JSON value into memory and uploads it to the Drive app data folder as a new
 * plain-text file. It returns the Drive File metadata.
 */
package app.upload;

import com.google.api.client.http.ByteArrayContent;
import com.google.api.services.drive.model.File;

import java.io.ByteArrayOutputStream;
import java.util.Collections;
import java.util.concurrent.Callable;

import app.core.DriveLogSync;
import json.JsonValue;
import json.JsonWriter;

/**
 * Creates a track log on Drive (kind 3): a text file of the log's property list, named like the
 * local log, in the app's data folder. Its answer is the new file.
 */
public final class UploadTask implements Callable {
    public final DriveLogSync owner;
    public final JsonValue content;
    public final String fileName;
    public final int kind;

    public UploadTask(DriveLogSync owner, JsonValue content, String fileName, int kind) {
        this.owner = owner;
        this.content = content;
        this.fileName = fileName;
        this.kind = kind;
    }

    @Override
    public Object call() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The whole log is serialized into memory before the upload starts, so its size is limited
        // by memory.
        JsonWriter.write(out, content);
        // "appDataFolder" is Drive's hidden folder for each app; the user does not see these files
        // in Drive.
        File file = new File().setParents(Collections.singletonList("appDataFolder")).setMimeType("text/plain").setName(fileName);
        // execute() blocks until Drive answers, so call() must run off the main thread. A Drive
        // error is thrown out of call().
        return owner.drive.files().create(file, new ByteArrayContent("text/plain", out.toByteArray())).execute();
    }
}
