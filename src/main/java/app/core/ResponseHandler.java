/*
 * Shared HTTP callback with three uses chosen by kind. Kind 0 fills in a webcam's video URL. Kind
 * 1 finishes a remote feed download for RemoteLoader. Any other kind completes a leaderboard
 * login. The owner and payload are cast to the types each kind needs. For feeds and logins, every
 * outcome is passed on: RemoteLoader.finish is always called, and the login callback always
 * receives a result.
 */
package app.core;

import android.util.Log;

import json.JsonObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.regex.Pattern;

import org.json.JSONObject;

public final class ResponseHandler extends HttpCallback {
    public final int kind;
    public final Object owner;
    public final Object payload;

    public ResponseHandler(Object owner, Object payload, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.payload = payload;
    }

    @Override
    public final void onFailure(Exception e) {
        switch (this.kind) {
            case 0:
                // Webcam video lookups ignore failures, so videoURL simply stays unset.
                return;
            case 1:
                RemoteLoader.finish((RemoteLoader) this.owner, (HashMap) this.payload, false);
                return;
            default:
                ((LeaderboardManager) this.owner).activeCall = null;
                ((ResultCallback) this.payload).onResult(null, e);
                return;
        }
    }

    @Override
    public final void onSuccess(Object obj) {
        switch (this.kind) {
            case 0:
                JsonObject webcamRequest = (JsonObject) this.payload;
                try {
                    // The video URL is set only if the request is still in the cams list, which
                    // avoids updating a removed camera.
                    if(((WebcamManager)this.owner).cams.items.indexOf(webcamRequest) >= 0) {
                        JSONObject camJson = new JSONObject((String) obj).getJSONArray("cameras").getJSONObject(0);
                        webcamRequest.set("http://" + camJson.getString("server") + "/camera/" + camJson.getString("id") + "/relay/playlist.m3u8", "videoURL");
                    }
                } catch (Exception | OutOfMemoryError e) {
                    e.printStackTrace();
                }
                return;
            case 1:
                HashMap feed = (HashMap) this.payload;
                String xmlString = (String) obj;
                if (!xmlString.isEmpty()) {
                    ArrayList<DownloadListener> listeners = (ArrayList<DownloadListener>) feed.get("delegates");
                    // Text starting with "BEGIN:", or text that DateUtils.isMarkup accepts, is
                    // stored unchanged; all other text is cleaned first.
                    if (!xmlString.startsWith("BEGIN:") && !DateUtils.isMarkup(xmlString)) {
                        Pattern whiteSpacePattern = RemoteLoader.nonASCII;
                        if (whiteSpacePattern.matcher(xmlString).find()) {
                            // Replaces each match of RemoteLoader.nonASCII with a single space,
                            // and only when at least one match exists.
                            xmlString = whiteSpacePattern.matcher(xmlString).replaceAll(" ");
                        }
                        if (!xmlString.contains("<![CDATA[")) {
                            // Without CDATA sections, a bare ampersand followed by a space is
                            // escaped, so "Fish & Chips" becomes "Fish &amp; Chips".
                            xmlString = xmlString.replace("& ", "&amp; ");
                        }
                    }
                    feed.put("lastUpdate", new Date());
                    feed.put("data",xmlString);
                    // The listener count is fixed before the loop, and each call is wrapped in its
                    // own try, so an exception in one listener still lets the rest run.
                    int size = listeners.size();
                    int i = 0;
                    while (i < size) {
                        DownloadListener listener = listeners.get(i);
                        i++;
                        try {
                            listener.onDownloaded(xmlString, (String) feed.get("url"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // An empty body skips storage and notification and is reported to RemoteLoader as
                // unsuccessful.
                RemoteLoader.finish((RemoteLoader) this.owner, feed, !xmlString.isEmpty());
                return;
            default:
                LeaderboardManager manager = (LeaderboardManager) this.owner;
                manager.activeCall = null;
                JsonObject retval = (JsonObject) DateUtils.parseJson((String) obj);
                // The token and its expiration are persisted before the user is set, so anything
                // triggered by setCurrentUser can already find them.
                AppPrefs.setString("RT-UserAuthToken",retval.getString("token"));
                AppPrefs.setString("RT-UserAuthTokenDate",retval.getString("expiration"));
                manager.setCurrentUser((JsonObject) retval.getObject("user"));
                // Memberships are fetched and the pending log is flushed only when no pending
                // command was retried.
                if (!manager.retryPendingCommand()) {
                    manager.flushPendingLog();
                    manager.fetchMemberships(null);
                }
                ((ResultCallback) this.payload).onResult(null, null);
                return;

        }
    }

    @Override
    public final void onHttpError(int i) {
        switch (this.kind) {
            case 0:
                return;
            case 1:
                HashMap feed = (HashMap) this.payload;
                // A 401 from a URL containing the app API host triggers a token refresh; the feed
                // is still reported as failed.
                if (i == 401 && ((String) feed.get("url")).contains("api.skiapp.example")) {
                    AppManager.refreshAuthToken(true, null);
                }
                Log.e("FeedLoader", String.format("HTTP error: status %d", new Object[]{Integer.valueOf(i)}));
                RemoteLoader.finish((RemoteLoader) this.owner, feed, false);
                return;
            default:
                ((LeaderboardManager) this.owner).activeCall = null;
                ((ResultCallback) this.payload).onResult(null, DateUtils.makeError("Authentication error", "Unable to authorize the user"));
        }
    }
}
