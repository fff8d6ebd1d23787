/*
 * Builds a wait-time record from a lift exit event and posts it as JSON to the wait_times
 * endpoint. reportExit does nothing when no network is available. Otherwise it derives the fields,
 * wraps them under a "wait_time" key in pendingEvent, and hands that to postWaitTimes.
 * postWaitTimes sends an authorized POST through the shared URL cache with a RequestCallback.
 */
package app.core;

import json.DateConverter;
import json.DoubleValue;
import json.JsonObject;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public final class WaitTimeReporter {
    public static final String baseUrl;
    /**
     * Single shared reporter; pendingEvent is replaced on each report.
     */
    public static final WaitTimeReporter instance = new WaitTimeReporter();

    public JsonObject pendingEvent;

    static {
        baseUrl = AppManager.baseUrl;
    }

    /** Sends data about a lift exit event to the API. */
    public final void reportExit(JsonObject event) {
        if (AppManager.isNetworkAvailable()) {
            JsonObject dest = new JsonObject();
            double dwellEnter = ((DoubleValue) event.get("dwellEnter")).value;
            double dwellExit = ((DoubleValue) event.get("time_of_exit")).value;

            dest.putString(IsoDates.formatIso(DateConverter.toDate(dwellExit)), "time_of_exit");
            // Exit minus enter, truncated toward zero: enter 100.0 and exit 145.7 give 45.
            dest.put(new DoubleValue((long) (dwellExit - dwellEnter)), "duration");
            // Only the lift's masterID is sent, so lift_id must hold an object.
            dest.put(((JsonObject) event.get("lift_id")).get("masterID"), "lift_id");
            dest.put(event.get("confidence"), "confidence");
            dest.put(new DoubleValue(1), "device_type");

            this.pendingEvent = new JsonObject();
            this.pendingEvent.put(dest, "wait_time");
            this.postWaitTimes(this.pendingEvent);
        }
    }

    public final void postWaitTimes(JsonObject data) {
        // The path is appended with no separator, so baseUrl must supply any trailing slash.
        String urlPath = util.StringUtils.concat(new StringBuilder(), baseUrl, "wait_times");
        final MediaType JSON = MediaType.get("application/json;charset=UTF-8");
        String jsonStr = DateUtils.toJsonString(data);

        Request.Builder builder = new Request.Builder();
        builder.url(urlPath);
        builder.method("POST", RequestBody.create(jsonStr, JSON));
        // The token is read from preferences on every post.
        builder.addHeader("Authorization", "Bearer " + AppPrefs.getString("RT-AppAuthToken"));
        Request request = builder.build();
        AppManager.urlCache.fetch(request, new RequestCallback(this, 1));
    }

}
