/*
 * Posts recorded track logs to Strava as GPX uploads, using the OAuth tokens held in stravaData.
 * postActivity is the entry point: it stores the activity in pendingActivity, then refreshes an
 * expiring token, opens browser authorization when no refresh token exists, or calls
 * uploadActivity. uploadActivity builds a multipart body of form fields plus a GPX file.
 * sendRequest posts it asynchronously through RemoteLoader with an UploadCallback, and token
 * requests go through the same method, told apart by their URL.
 */
package app.core;

import android.content.Intent;
import android.net.Uri;

import com.welriria.BULLER.R;

import java.text.DateFormat;
import java.util.Date;

import json.ConfigBytes;
import json.DateConverter;
import json.JsonArray;
import json.JsonObject;
import app.mapui.BoundsRecord;
import util.StringUtils;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public final class StravaUploader {
    /**
     * Style 2 is DateFormat.MEDIUM in the default locale, used to build the activity name.
     */
    public final DateFormat dateFormat = DateFormat.getDateInstance(2);
    public static StravaUploader instance = null;
    public static final String stravaErrorAction = StringUtils.buildString(new StringBuilder(), AppManager.appPackageName, ".stravaError");
    public static final String stravaAuthorizedAction = StringUtils.buildString(new StringBuilder(), AppManager.appPackageName, ".stravaAuthorized");
    /**
     * The order of these arrays matters, because the stored "state" of the user's sport choice
     * indexes them.
     */
    public static final String[] winterSportTypes = new String[]{"AlpineSki", "Snowboard", "BackcountrySki"};
    public static final String[] summerSportTypes = new String[]{"Walk", "Hike", "TrailRun", "Ride", "MountainBikeRide"};
    public final String clientId;
    public final String clientSecret;
    /**
     * The token record loaded from RT-StravaData, which is null when nothing is stored or the text
     * does not parse. sendRequest reads access_token from it, and postActivity reads expires_at
     * and refresh_token.
     */
    public JsonObject stravaData;
    public JsonObject lastPostedData;
    public JsonObject pendingActivity;

    /**
     * The error is reported on the main thread by posting a ScheduledTask built from the exception
     * to the main handler.
     */
    public static void reportError(final StravaUploader uploader, final Exception e) {
        AppManager.mainHandler.post(new ScheduledTask(e, 0));
    }

    public static StravaUploader getInstance() {
        if (instance == null)
            instance = new StravaUploader();
        return instance;
    }

    public StravaUploader() {
        this.clientId = AppManager.appResources.getString(R.string.clientID);
        this.clientSecret = AppManager.appResources.getString(R.string.clientSecret);

        stravaData = (JsonObject) AppPrefs.getXmlDocument("RT-StravaData");
        lastPostedData = (JsonObject) AppPrefs.getXmlDocument("RT-StravaLastPostedData");
    }

    /**
     * Requests write and read scope, with the redirect going back through the app's own URL
     * scheme. If no app can handle the intent, a warning is shown instead.
     */
    public final void openStravaAuthorization() {
        final String scheme = AppManager.appResources.getString(R.string.app_urlScheme);
        final Uri uri = Uri.parse("https://www.strava.com/oauth/mobile/authorize")
                .buildUpon()
                .appendQueryParameter("client_id", this.clientId)
                .appendQueryParameter("redirect_uri", scheme + "://callback.example")
                .appendQueryParameter("response_type", "code")
                .appendQueryParameter("approval_prompt", "auto")
                .appendQueryParameter("scope", "activity:write,read")
                .build();
        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            AppManager.mainActivity.startActivity(intent);
        } catch (Exception e) {
            AppManager.showWarning(0, "Unable to Open Strava", "Strava is not installed.");
        }
    }

    public final void uploadActivity(final JsonObject activity) {
        final Date logDate = activity.getDate("logDate");
        final String name = StringUtils.concat(dateFormat.format(logDate), " at ", AppManager.session.getResortName());
        // The season chooses both the pref holding the user's choice and the array its "state"
        // indexes; for example, summer with state 2 gives "TrailRun".
        final String prefKey = AppManager.session.summer ? "RT-StravaSummerSportType" : "RT-StravaWinterSportType";
        final JsonObject sportTypes = (JsonObject) AppPrefs.getXmlDocument(prefKey);
        String[] StringSummerSportTypeNames;

        // common params
        final JsonObject params = new JsonObject();

        if (AppManager.session.summer)
            StringSummerSportTypeNames = summerSportTypes;
        else
            StringSummerSportTypeNames = winterSportTypes;
        params.put(StringSummerSportTypeNames[sportTypes.getInt("state")], "sport_type");
        params.put(name, "name");
        params.put(0, "trainer");
        params.put("gpx", "data_type");
        // The same date-and-resort name also serves as external_id.
        params.put(name, "external_id");

        final StringBuilder postBody = new StringBuilder();
        String value;
        for (final String key : params.keys()) {
            // Each field becomes one part: the boundary line, a Content-Disposition header, a
            // blank line, then the value.
            postBody.append("--rt_multipart_boundary\r\n");
            postBody.append("Content-Disposition: form-data; name=" + key + "\r\n\r\n");
            value = (String) params.getString(key);
            postBody.append(value + "\r\n");
        }

        postBody.append("--rt_multipart_boundary\r\n")
                .append("Content-Disposition: form-data; name=\"file\"; filename=\"" + name + ".gpx\"\r\n")
                .append("Content-Type: application/octet-stream\r\n\r\n");

        // Points come from the filtered log stored under the activity's name. Each point is
        // decoded into one reused BoundsRecord.
        final JsonArray allPoints = TrackLogManager.INSTANCE.loadFilteredLog(activity.getString("name"));
        final StringBuilder gpx = new StringBuilder(DateUtils.readAsset("gpx_prefix.txt"));
        final String formatFile = DateUtils.readAsset("gpx_trackpoint.txt");

        final StringBuilder samples = new StringBuilder(allPoints.items.size() * 100);
        samples.append(String.format("<trk><name>%s</name><number>%d</number><trkseg>\n", "All points", 1));
        final BoundsRecord rec = new BoundsRecord();
        for (int k = 0; k < allPoints.items.size(); k++) {
            rec.readFrom((ConfigBytes) allPoints.get(k));
            final String timeString = IsoDates.formatIso(DateConverter.toDate(rec.primary));
            // The trackpoint asset is a format string filled with latitude, longitude, extentX,
            // the ISO time and extentY divided by 32.
            samples.append(String.format(formatFile, rec.location.latitude, rec.location.longitude, rec.extentX, timeString, rec.extentY / 32.0));
        }

        gpx.append(samples).append("</trkseg></trk>\n").append("</gpx>");
        // Newlines are stripped from the whole GPX text, and the boundary followed by two dashes
        // closes the body.
        postBody.append(gpx.toString().replace("\n", ""))
                .append("\r\n--rt_multipart_boundary--\r\n");
        // Replaced by a record holding only the activity name before the request is sent.
        this.lastPostedData = new JsonObject();
        this.lastPostedData.put(name, "name");

        final String uploadUrl = "https://www.strava.com/api/v3/uploads";
        this.sendRequest(postBody.toString(), uploadUrl);
    }

    /**
     * URLs containing "uploads" get a multipart type whose boundary matches uploadActivity's, plus
     * a Bearer header from stravaData. Other URLs, such as the token refresh, are sent as JSON
     * with no authorization. The request is queued, and its result arrives in UploadCallback.
     */
    public final void sendRequest(final String body, final String url) {
        final String contentType;
        if (url.contains("uploads"))
            contentType = "multipart/form-data; boundary=rt_multipart_boundary";
        else
            contentType = "application/json; charset=UTF-8";

        final MediaType mediaType = MediaType.get(contentType);
        final Request.Builder builder = new Request.Builder();
        builder.url(url);

        final RequestBody requestBody = RequestBody.create(body, mediaType);
        builder.method("POST", requestBody);

        if (url.contains("uploads")) {
            final String authString = "Bearer " + this.stravaData.getString("access_token");
            builder.addHeader("Authorization", authString);
        }

        final UploadCallback cb = new UploadCallback(this, url, 1);
        final Request req = builder.build();
        RemoteLoader.enqueue(req, cb);
    }

    public final void postActivity(final JsonObject activity) {
        this.pendingActivity = activity;
        long expirationTime = 0;
        if (this.stravaData != null)
            expirationTime = this.stravaData.getLong("expires_at");
        final long currentTime = System.currentTimeMillis() / 1000L;

        // Times are compared in epoch seconds. A token that is within five seconds of expiry,
        // already expired, or absent (expires_at taken as 0) is handled first; for example,
        // expires_at 1000 at time 998 gives 2 < 5. The upload is not sent on this path, and only
        // pendingActivity keeps the activity.
        if (expirationTime - currentTime < 5L) {
            if (this.stravaData != null && this.stravaData.getString("refresh_token") != null) {
                final String tokenUrl = "https://www.strava.com/oauth/token"
                        + "?client_id=" + this.clientId
                        + "&client_secret=" + this.clientSecret
                        + "&grant_type=refresh_token"
                        + "&refresh_token=" + this.stravaData.getString("refresh_token");
                final String requestBody = "";
                this.sendRequest(requestBody, tokenUrl);
            } else
                this.openStravaAuthorization();
        } else {
            this.uploadActivity(activity);
            AppManager.logScreenView("Activity", "Tracks: Post to Strava");
        }
    }

}
