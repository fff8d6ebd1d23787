/*
 * Sorts the answers of small API requests to the object that asked for them. Both entry paths
 * share the same public fields. The okhttp methods read the body once and do nothing on their own
 * thread except clear a replayed command; all other work is posted to AppManager.mainHandler. The
 * fetch methods change the owner directly. Every branch casts owner without a check, so owner must
 * be of the type its kind or path implies, or a ClassCastException is thrown.
 */
package app.core;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Date;

import app.runnable.DispatchRunnable;
import app.task.TaskRunner;
import common.ValueHolder;
import json.ConfigBytes;
import json.JsonArray;
import json.JsonObject;
import json.JsonValue;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The app's own API requests that need no more than a little follow-up. As an HTTP callback of
 * RemoteLoader.fetch/fetchUrl (answers arrive on the main thread) kind says whose request it was:
 * 1 a wait time posted by WaitTimeReporter, 2 LiftStatusStore's wait-time feed status, 3 the
 * picture of NoticeManager's home popup, 4 PushManager's push topics.
 * As an okhttp Callback (RemoteLoader.enqueue) it is LeaderboardManager.fetchEndpoint's request:
 * owner is the manager, path the endpoint, callback the caller's and kind the token the request
 * used (1 app, 2 user). The answer is parsed off the main thread and handed to the main thread:
 * app.task.TaskRunner case 7 dispatches a good one by path, FetchTask turns an error status into
 * an error (and a token refresh), and a failed connection is reported by DispatchRunnable kind 21.
 */
public final class RequestCallback extends HttpCallback implements Callback {
    public Object owner;
    public ResultCallback callback;
    public String path;
    /**
     * For the fetch answers it picks the onSuccess branch: any value other than 1, 2 or 3 falls to
     * the push-topics branch.
     */
    public int kind;

    public RequestCallback() {
    }

    /**
     * Used for the fetch answers: path and callback stay null, which only matters to onResponse
     * and onFailure(Call, IOException), the methods that read them.
     */
    public RequestCallback(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    // ---- leaderboard requests (okhttp thread)

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // ResponseBody.string reads the body to its end and closes it, so it is read exactly once,
        // before the status is looked at; a missing body counts as an empty string.
        ResponseBody body = response.body();
        String text = body != null ? body.string() : "";
        // Text that DateUtils.isJson rejects, or JSON whose top level is not an object, leaves
        // json null; a successful answer then still reaches TaskRunner with an empty object, while
        // an error answer hands null on to FetchTask.
        JsonValue parsed = DateUtils.isJson(text) ? DateUtils.parseJson(text) : null;
        JsonObject json = parsed instanceof JsonObject ? (JsonObject) parsed : null;
        if (response.isSuccessful()) {
            LeaderboardManager manager = (LeaderboardManager) owner;
            JsonObject pending = manager.pendingCommand;
            // A replayed command that got through is done with: it is not replayed again.
            if (pending != null && path.equals(pending.getString("endPoint"))) {
                // The field and the stored pref are both cleared, so a restart does not bring the
                // command back either.
                manager.pendingCommand = null;
                AppPrefs.removePref("RT-LeaderboardPendingCommand");
            }
            AppManager.mainHandler.post(new TaskRunner(this, json != null ? json : new JsonObject(), path, callback, 7));
        } else {
            AppManager.mainHandler.post(new FetchTask(new ValueHolder(owner), json, response, path, kind, callback));
        }
    }

    @Override
    public void onFailure(Call call, IOException error) {
        // Only the caller is told: pendingCommand is left as it is, so a replayed command stays
        // stored after a lost connection.
        AppManager.mainHandler.post(new DispatchRunnable(callback, error, 21));
    }

    // ---- RemoteLoader.fetch answers (main thread)

    @Override
    public void onSuccess(Object result) {
        // Kind is fixed when the object is built, so one instance always handles the same type of
        // answer.
        switch (kind) {
            case 1:
                // The report was taken; nothing is left to send.
                ((WaitTimeReporter) owner).pendingEvent = null;
                break;
            case 2: {
                LiftStatusStore store = (LiftStatusStore) owner;
                // feedObject accepts {"feed_status": {...}} as well as a bare status object; a
                // result that is not a JSON object string gives null, and the feed then counts as
                // inactive.
                JsonObject status = feedObject(result, "feed_status");
                // The check time is recorded even when the answer could not be read.
                store.lastFeedStatusTime = new Date();
                // The wait-time feed is read in the lift status chain only while it reports.
                store.includeRtDwell = status != null && status.getBoolean("active");
                break;
            }
            case 3: {
                NoticeManager notices = (NoticeManager) owner;
                JsonObject popup = notices.homePopupDictionary;
                // imageBytes turns a Bitmap into PNG bytes and passes raw bytes through; any other
                // result type gives null, and the popup is then left unchanged.
                byte[] bytes = imageBytes(result);
                // A popup that was cleared before the picture arrived is not brought back.
                if (popup != null && bytes != null) {
                    // The home screen shows the picture in place of the popup's title.
                    popup.put(new ConfigBytes(bytes), "imageData");
                    AppPrefs.saveXmlDocument(popup, "RT-HomePopupDictionary");
                    AppManager.sendEvent(".popupMessageUpdated");
                }
                break;
            }
            default: {
                PushManager pushes = (PushManager) owner;
                // The topics may be a bare array or an object that holds them under push_topics.
                // Anything else, including a result that is not a String, leaves the stored topics
                // and the check date as they were.
                JsonValue parsed = result instanceof String ? DateUtils.parseJson((String) result) : null;
                JsonArray topics = parsed instanceof JsonArray ? (JsonArray) parsed
                        : parsed instanceof JsonObject ? ((JsonObject) parsed).getArray("push_topics") : null;
                if (topics != null) {
                    pushes.topics = topics;
                    AppPrefs.saveXmlDocument(topics, "RT-PushTopics");
                    // Topics are asked for once a day.
                    AppPrefs.setDate("RT-PushTopicsCheckDate", new Date());
                }
                break;
            }
        }
    }

    @Override
    public void onFailure(Exception error) {
        // Failures are only logged and no owner state changes, so for kind 1 the pendingEvent
        // stays set.
        Log.e("RequestCallback", "Request of kind " + kind + " failed", error);
    }

    @Override
    public void onHttpError(int statusCode) {
        // The app's API refuses an expired app token; a new one serves the next request. The
        // popup picture (kind 3) comes from another host.
        if (statusCode == 401 && kind != 3) {
            AppManager.refreshAuthToken(true, null);
        }
        Log.e("RequestCallback", String.format("HTTP error: status %d", statusCode));
    }

    /** The object under key of a JSON answer, or the answer itself when it is not wrapped. */
    private static JsonObject feedObject(Object result, String key) {
        JsonValue parsed = result instanceof String ? DateUtils.parseJson((String) result) : null;
        if (!(parsed instanceof JsonObject)) {
            return null;
        }
        JsonObject wrapped = ((JsonObject) parsed).getObject(key);
        // Example: {"feed_status":{"active":true}} gives the inner object, and {"active":true}
        // gives itself.
        return wrapped != null ? wrapped : (JsonObject) parsed;
    }

    /** The bytes of a downloaded picture, as the loader decoded it (a Bitmap) or as it came. */
    private static byte[] imageBytes(Object result) {
        if (result instanceof Bitmap) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ((Bitmap) result).compress(Bitmap.CompressFormat.PNG, 100, out);
            return out.toByteArray();
        }
        return result instanceof byte[] ? (byte[]) result : null;
    }
}
