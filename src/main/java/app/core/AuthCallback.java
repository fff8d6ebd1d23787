/*
 * Receives the outcome of the app-token request. On success it parses the body, stores the token
 * and the time it was received, and announces the renewal. Every failure path ends in report. Each
 * entry point clears AppManager.authCall before anything else, so it is already cleared when the
 * caller's callback hears the result.
 */
package app.core;

import android.util.Log;

import java.util.Date;

import json.JsonObject;
import json.JsonValue;

/**
 * The answer to AppManager.authenticate: the app token of the app's API ({"token", "expiration"}).
 * The token is kept under "RT-AppAuthToken" with the time it was got ("RT-AppAuthTokenDate", which
 * refreshAuthToken compares with a day), ".appTokenRenewed" tells the feeds that wait for it, and
 * the caller's callback hears the outcome. authCall is cleared either way, so a later request can
 * be made. Kind is 0 in the only caller.
 */
public final class AuthCallback extends HttpCallback {
    public final ResultCallback callback;
    public final int kind;

    public AuthCallback(ResultCallback callback, int kind) {
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public void onSuccess(Object result) {
        AppManager.authCall = null;
        // A body that is not a String, is not JSON, or is an object without "token" counts as a
        // failure, with the same error.
        JsonValue parsed = result instanceof String ? DateUtils.parseJson((String) result) : null;
        String token = parsed instanceof JsonObject ? ((JsonObject) parsed).getString("token") : null;
        if (token == null) {
            report(DateUtils.makeError("Authentication error", "The app was not given a token"));
            return;
        }
        AppPrefs.setString("RT-AppAuthToken", token);
        // The date is written after the token and before the event, so listeners to
        // ".appTokenRenewed" find both already stored.
        AppPrefs.setString("RT-AppAuthTokenDate", IsoDates.formatIso(new Date()));
        AppManager.sendEvent(".appTokenRenewed");
        if (callback != null) {
            callback.onResult(null, null);
        }
    }

    @Override
    public void onFailure(Exception error) {
        AppManager.authCall = null;
        report(error);
    }

    @Override
    public void onHttpError(int statusCode) {
        AppManager.authCall = null;
        report(DateUtils.makeError("Authentication error", String.format("Unable to authorize the app [%d]", statusCode)));
    }

    /**
     * Without a callback the error is only logged under the "AppManager" tag.
     */
    private void report(Exception error) {
        if (callback != null) {
            callback.onResult(null, error);
        } else {
            Log.e("AppManager", "No app token", error);
        }
    }
}
