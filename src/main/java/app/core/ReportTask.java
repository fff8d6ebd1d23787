/*
 * Runnable that turns a failed leaderboard HTTP response into an error and reports it. It reads
 * the status code and passes it, along with the request, path, query, label and mode, to
 * LeaderboardManager.buildError. If that returns an error, the optional callback receives it and a
 * leaderErrorAction notification is broadcast.
 */
package app.core;

import json.JsonObject;

import okhttp3.Response;

public final class ReportTask implements Runnable {
    public final app.responses.AppContext host;
    public final JsonObject request;
    public final Response response;
    public final String path;
    public final String query;
    public final String label;
    public final int mode;
    public final ResultCallback resultCallback;

    public ReportTask(app.responses.AppContext host, JsonObject request, Response response, String path, String query, String label, int mode, ResultCallback resultCallback) {
        this.host = host;
        this.request = request;
        this.response = response;
        this.path = path;
        this.query = query;
        this.label = label;
        this.mode = mode;
        this.resultCallback = resultCallback;
    }

    @Override
    public final void run() {
        // The host's owner is expected to be the LeaderboardManager, and any other type fails the
        // cast.
        LeaderboardManager manager = (LeaderboardManager) this.host.owner;
        int responseCode = this.response.code();
        // The final true is passed to buildError as given; a null result means the response needs
        // no report, and the task then does nothing.
        Exception error = LeaderboardManager.buildError(manager, this.request, responseCode, this.path, this.query, this.label, this.mode, true);
        if (error != null) {
            ResultCallback callback = this.resultCallback;
            if (callback != null) {
                // The callback receives a null result with the error, and the broadcast goes out
                // whether or not a callback exists.
                callback.onResult(null, error);
            }
            AppManager.sendNotification(LeaderboardManager.leaderErrorAction, -1, error);
        }
    }
}
