/*
 * Turns a Strava error answer into one message and sends it with stravaErrorAction. It also passes
 * null to showSpinner.
 */
package com.google.android.gms.common.api.internal;

import app.core.AppManager;
import app.core.DateUtils;
import app.core.StravaUploader;
import json.JsonObject;

/**
 * The app's runnable for a Strava answer that is an error (kind 5), run on the main thread: the
 * error of a failed upload ("error"), or Strava's "message" with the HTTP status, goes to the
 * Strava screens as stravaErrorAction, and the upload's spinner ends.
 */
public final class e0_2 implements Runnable {
    public final JsonObject response;
    public final int statusCode;
    public final int kind;

    public e0_2(JsonObject response, int statusCode, int kind) {
        this.response = response;
        this.statusCode = statusCode;
        this.kind = kind;
    }

    @Override
    public void run() {
        String message = null;
        if (response != null) {
            // The "error" field comes first and "message" is the fallback. A null response skips
            // both.
            message = response.getString("error");
            if (message == null) {
                message = response.getString("message");
            }
        }
        if (message == null) {
            // For example, with no message and status 422 the text is "Strava answered with status
            // 422."
            message = String.format("Strava answered with status %d.", statusCode);
        }
        AppManager.showSpinner(null);
        AppManager.sendNotification(StravaUploader.stravaErrorAction, -1, DateUtils.makeError("Strava Error", message));
    }
}
