/*
 * Bridges an okhttp Callback to HttpCallback: each outcome is wrapped in a DispatchRunnable with
 * its kind and posted to AppManager.mainHandler, the only way the callback is reached. Outcomes
 * thus arrive on the main thread in the order they are posted.
 */
package network;

import android.graphics.BitmapFactory;

import java.io.IOException;

import app.core.HttpCallback;
import app.core.AppManager;
import app.runnable.DispatchRunnable;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The okhttp side of a RemoteLoader request. The answer is read on okhttp's thread and handed to
 * the main thread, where DispatchRunnable calls callback (kinds 17-20), so callbacks never run on a
 * network thread. mode says how a good body is read: 0 as text, 1 as an image (fetchUrl). kind is
 * the case of the merged callback class; RemoteLoader builds only 8.
 */
public final class FetchCallback implements Callback {
    public final HttpCallback callback;
    public final int mode;
    public final int kind;

    public FetchCallback(HttpCallback callback, int mode, int kind) {
        this.callback = callback;
        this.mode = mode;
        this.kind = kind;
    }

    /** The request could not be made: the exception goes to the callback (kind 17). */
    @Override
    public void onFailure(Call call, IOException e) {
        AppManager.mainHandler.post(new DispatchRunnable(e, this, 17));
    }

    /**
     * An error status goes to the callback as its code (kind 18) without reading the body; a good
     * body goes as text or bitmap (kind 19); a body that can't be read is a failure (kind 20).
     */
    @Override
    public void onResponse(Call call, Response response) {
        // try-with-resources closes the body on every path, including the early return for an
        // error status, which frees the connection.
        try (ResponseBody body = response.body()) {
            if (!response.isSuccessful()) {
                AppManager.mainHandler.post(new DispatchRunnable(response, this, 18));
                return;
            }
            // The body is read fully here on the network thread; decodeStream gives null for bytes
            // that are not an image, and that null is posted as the result.
            Object result = mode == 1 ? BitmapFactory.decodeStream(body.byteStream()) : body.string();
            AppManager.mainHandler.post(new DispatchRunnable(result, this, 19));
        } catch (Exception e) {
            AppManager.mainHandler.post(new DispatchRunnable(e, this, 20));
        }
    }
}
