/*
 * Callable that serializes a JSON value and overwrites an existing Drive file with it, sending the
 * file name again as metadata. It needs the id of a file that already exists, never creates one,
 * and always returns null.
 */
package app.core;

import com.google.api.client.http.ByteArrayContent;
import json.JsonValue;
import json.JsonWriter;

import com.google.api.services.drive.model.File;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;

public final class UploadCallable implements Callable {

    public final DriveLogSync owner;
    public final JsonValue content;
    public final String fileName;
    public final String fileId;

    public UploadCallable(DriveLogSync owner, JsonValue content, String fileName, String fileId) {
        this.owner = owner;
        this.content = content;
        this.fileName = fileName;
        this.fileId = fileId;
    }

    @Override
    public final Object call() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The whole JSON document is buffered in memory before the request is built, so any write
        // error surfaces before anything is sent.
        JsonWriter.write(out, content);
        ByteArrayContent body = new ByteArrayContent(null, out.toByteArray());
        File file = new File().setName(fileName);
        owner.drive.files().update(fileId, file, body).execute();
        return null;
    }
}
