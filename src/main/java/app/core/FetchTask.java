/*
 * Runs the error check for a finished GET request. It passes the LeaderboardManager held in
 * holder, the target, the response code, the URL and the retry count to
 * LeaderboardManager.buildError. When that returns an exception, the exception goes first to the
 * callback, if one was given, and then out as a leaderboard error notification.
 */
package app.core;

import common.ValueHolder;
import json.JsonObject;
import okhttp3.Response;

public final class FetchTask implements Runnable {
	public final ValueHolder holder;
	public final JsonObject target;
	public final Response response;
	public final String url;
	public final int retries;
	public final ResultCallback callback;
	
	public FetchTask(ValueHolder holder, JsonObject target, Response response, String url, int retries,	ResultCallback callback){
		this.holder = holder;
		this.target = target;
		this.response = response;
		this.url = url;
		this.retries = retries;
		this.callback = callback;
	}

	@Override
	public final void run() {
		Exception apiException = LeaderboardManager.buildError((LeaderboardManager) holder.value, target, response.code(), url, null, "GET", retries, false);
		if(apiException != null) {
			if(callback != null) {
				callback.onResult(null, apiException);
			}
			AppManager.sendNotification(LeaderboardManager.leaderErrorAction, -1, apiException);
		}
	}
}
