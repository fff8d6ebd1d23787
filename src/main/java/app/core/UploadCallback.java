/*
 * Handles the outcome of an asynchronous OkHttp request made for a StravaUploader, with kind
 * choosing the follow-up on success. Transport failures and any exception raised while reading the
 * reply go to StravaUploader.reportError. Otherwise the body is read as text and parsed as JSON. A
 * non-2xx status or an "error" key posts an error runnable with the JSON and status code to the
 * main handler. Any other reply posts a DispatchRunnable with code 24 for kind 0, or 25 for any
 * other kind.
 */
package app.core;

import java.io.IOException;

import json.JsonObject;
import app.runnable.DispatchRunnable;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class UploadCallback implements Callback {
    /**
     * 0 selects dispatch code 24 on success; every other value selects 25.
     */
    public final int kind;
    public final StravaUploader handler;
    public final String url;

    public UploadCallback(StravaUploader stravaUploader, String str, int kind) {
        this.kind = kind;
        this.handler = stravaUploader;
        this.url = str;
    }

    @Override
    public final void onFailure(Call call, IOException iOException) {
        // Both branches report the same way, so kind only matters in onResponse.
        switch (this.kind) {
            case 0:
                StravaUploader.reportError(this.handler, iOException);
                return;
            default:
                StravaUploader.reportError(this.handler, iOException);
                return;
        }
    }

    @Override
    public final void onResponse(Call call, Response response) {
        switch (this.kind) {
            case 0:
                try {
                    ResponseBody body = response.body();
                    try {
                        JsonObject jsonObject = (JsonObject) DateUtils.parseJson(body.string());
                        // isSuccessful covers statuses 200 to 299, so a 404 with valid JSON still
                        // takes the error path, and so does a 200 whose JSON has an error key.
                        if (!response.isSuccessful() || jsonObject.map.containsKey("error")) {
                            AppManager.mainHandler.post(new com.google.android.gms.common.api.internal.e0_2(jsonObject, response.code(), 5));
                        } else {
                            AppManager.mainHandler.post(new DispatchRunnable(this, jsonObject, 24, false));
                        }
                    } catch (Throwable th) {
                        // Closes the body on any failure and keeps a failed close as a suppressed
                        // exception, as try-with-resources would, before rethrowing.
                        if (body != null) {
                            try {
                                body.close();
                            } catch (Throwable th2) {
                                th.addSuppressed(th2);
                            }
                        }
                        throw th;
                    }
                    // Closing on the normal path releases the response's connection.
                    body.close();
                } catch (Exception e) {
                    // Parse failures, or a reply that is not a JSON object and so fails the cast,
                    // end up here; Errors are not caught and propagate.
                    StravaUploader.reportError(this.handler, e);
                }
                return;
            default:
                // Same steps as kind 0, differing only in dispatch code 25.
                try {
                    ResponseBody body = response.body();
                    try {
                        JsonObject jsonObject = (JsonObject) DateUtils.parseJson(body.string());
                        if (!response.isSuccessful() || jsonObject.map.containsKey("error")) {
                            AppManager.mainHandler.post(new com.google.android.gms.common.api.internal.e0_2(jsonObject, response.code(), 5));
                        } else {
                            AppManager.mainHandler.post(new DispatchRunnable(this, jsonObject, 25, false));
                        }
                    } catch (Throwable th) {
                        if (body != null) {
                            try {
                                body.close();
                            } catch (Throwable th2) {
                                th.addSuppressed(th2);
                            }
                        }
                        throw th;
                    }
                    body.close();
                } catch (Exception e) {
                    StravaUploader.reportError(this.handler, e);
                }
                return;
        }
    }
}
