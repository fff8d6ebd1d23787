/*
 * Downloads the text behind the map's "url" entry on the current thread. It then posts the result,
 * or the exception, to the handler's thread and completes the request there through a
 * ResponseHandler. The one-element result array carries the text from the worker to the posted
 * lambda.
 */
package com.google.android.filament.utils;

import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;

import app.core.AppManager;
import app.core.ResponseHandler;
import com.welriria.net.ServerRoute;

/**
 * The app's task of this merged class (kind 12, the one the app builds): RemoteLoader.load's
 * download of an "ftp:" feed, which okhttp cannot fetch. It runs on the entry's own executor,
 * reads the whole file as text into result[0], and on the handler's (main) thread completes the
 * entry as an HTTP answer would (ResponseHandler kind 1): data, lastUpdate and the delegates, or
 * the failure. ServerRoute places the feed on the stand-in server, as it does every request;
 * without its setting the download fails as offline.
 */
public final class b_2 implements Runnable {
    public final HashMap map;
    public final String[] result;
    public final Handler handler;
    public final int kind;

    public b_2(HashMap map, String[] result, Handler handler, int kind) {
        this.map = map;
        this.result = result;
        this.handler = handler;
        this.kind = kind;
    }

    @Override
    public void run() {
        Exception failure = null;
        try {
            URLConnection connection = new URL(ServerRoute.reach(((String) map.get("url")).replaceFirst("^ftp:", "http:"))).openConnection();
            // The connect timeout and the read timeout are each 30 s, so a silent server fails the
            // download instead of blocking the worker forever.
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                // The bytes are decoded only once all of them are in. A UTF-8 character that spans
                // two 8 KB reads therefore still decodes correctly.
                result[0] = out.toString("UTF-8");
            }
        } catch (Exception e) {
            failure = e;
        }
        // The lambda needs an effectively final copy of the outcome.
        final Exception error = failure;
        handler.post(() -> {
            ResponseHandler completion = new ResponseHandler(AppManager.urlCache, map, 1);
            if (error == null) {
                // On success result[0] holds the text. Posting it through the handler makes the
                // worker's write visible on the handler's thread.
                completion.onSuccess(result[0]);
            } else {
                completion.onFailure(error);
            }
        });
    }
}
