/*
 * Singleton that ties the app's push settings to Pushwoosh. Topics come from storage or the app's
 * API. sendTags turns each shown topic's enabled flag into a 0 or 1 tag, then refreshes the
 * basedistance tag from a preference and the geofence state, and tagsBundle mirrors what was sent.
 * Message API requests go through RemoteLoader with a MultiModeCallback that is given this
 * instance. showPushAlert is static and needs only the main activity, not the instance.
 */
package app.core;

import android.app.NotificationManager;
import android.content.Context;
import android.content.IntentFilter;

import androidx.appcompat.app.AlertDialog;

import com.pushwoosh.Pushwoosh;
import com.pushwoosh.tags.TagsBundle;
import com.welriria.BULLER.R;
import com.welriria.apis.DialogActionListener;
import com.welriria.cells.EventReceiver;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import app.callbacks.MultiModeCallback;
import app.main.MainActivity;
import json.JsonArray;
import json.JsonObject;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Push messages through Pushwoosh: the device's registration and tags (the push topics the user
 * chose and the "basedistance" tag, which asks for every message while the user is near the
 * resort), the topics list of the app's API, the recent message history, and the alert for a
 * message that arrives while the app is open.
 */
public final class PushManager {
    /** Posted when the message history was loaded (noteIndex -1) or could not be (noteIndex 0). */
    public static final String pushHistoryAction = AppManager.appPackageName + ".pushHistoryUpdated";

    /** The link of the last message shown or received; the alert's buttons open it. */
    public static String lastUrl;

    /**
     * Set only by getInstance; a PushManager built directly with new is not stored here.
     */
    public static PushManager instance;

    public final Pushwoosh pushwoosh;
    /** The tags Pushwoosh holds for this device; null until they were first fetched. */
    public TagsBundle tagsBundle;
    /**
     * The push topics ({display_name, pw_notification_tag_name}, and "enabled" once shown), as the
     * topics request at tagsUrl answered them; kept under "RT-PushTopics".
     */
    public JsonArray topics;
    /** The recent messages, one array per day, newest first. */
    public JsonArray tagSets = new JsonArray(1);
    /** When the message history was last loaded; the epoch until then. */
    public Date lastPushTime = new Date(0L);
    /** Pushwoosh's history dates ("sendDate") are UTC in this form. */
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    /** The app's API address of the resort's push topics (fetched at most once a day). */
    public final String tagsUrl;
    /** The access token of Pushwoosh's message API, kept with the resort's push code. */
    public final String authToken;

    /**
     * Not synchronized, so callers are expected on one thread; the first call needs
     * AppManager.session and its config ready, because the constructor reads them.
     */
    public static PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    public PushManager() {
        pushwoosh = Pushwoosh.getInstance();
        // UTC is set once here, so every parse of a history date uses it rather than the device's
        // zone.
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        tagsUrl = AppManager.baseUrl + "resorts/" + AppManager.session.getResortIdentifier() + "/push_topics";
        JsonObject pushCode = (JsonObject) AppManager.session.config.get("pushCode");
        // With no pushCode object in the resort config, authToken stays null.
        authToken = pushCode != null ? pushCode.getString("authToken") : null;
        JsonArray stored = (JsonArray) AppPrefs.getXmlDocument("RT-PushTopics");
        // A stored list is reused as it is; otherwise topics starts as a new empty array.
        topics = stored != null ? stored : new JsonArray(10);
        // The topics are checked again when the app comes to the front, the network returns or a
        // new app token makes the request possible.
        EventReceiver receiver = new EventReceiver(this, 15);
        IntentFilter filter = new IntentFilter(".appToForeground");
        filter.addAction(".networkOn");
        filter.addAction(".appTokenRenewed");
        AppManager.broadcastManager.registerReceiver(receiver, filter);
    }

    /** Keeps the device's push token as the id the leaderboard profile names it by. */
    public void registerToken() {
        String token = pushwoosh.getPushToken();
        // A null token leaves any previously stored id in place.
        if (token != null) {
            AppPrefs.setString("RT-PushDeviceID", token);
        }
    }

    /**
     * Sends the user's topic choices as tags: 1 for a topic that is on, 0 for one that is off. A
     * topic not shown yet has no choice and is left as Pushwoosh has it. The "basedistance" topic
     * is the in-resort setting, which updateBaseDistanceTag turns into its tag. Before the tags
     * were fetched nothing is sent; the fetch sends them.
     */
    public void sendTags() {
        if (tagsBundle == null) {
            return;
        }
        TagsBundle.Builder builder = new TagsBundle.Builder();
        // Example: topics a enabled true, b enabled false and c with no enabled give tags a=1 and
        // b=0, and nothing for c.
        for (Object item : topics.items) {
            JsonObject topic = (JsonObject) item;
            String tag = topic.getString("pw_notification_tag_name");
            if (tag == null || !topic.has("enabled")) {
                continue;
            }
            if (tag.equals("basedistance")) {
                // The raw choice for basedistance is never sent from here; only the preference
                // changes, and updateBaseDistanceTag below derives the real tag from it.
                AppPrefs.setBoolean("RT-InResortPushAllowed", topic.getBoolean("enabled"));
            } else {
                builder.putInt(tag, topic.getBoolean("enabled") ? 1 : 0);
            }
        }
        TagsBundle tags = builder.build();
        // tagsBundle gets the old tags plus the new ones, while only the new set is sent to
        // Pushwoosh.
        tagsBundle = new TagsBundle.Builder().putAll(tagsBundle).putAll(tags).build();
        pushwoosh.setTags(tags);
        // Called last, so the basedistance tag uses the in-resort preference that was just
        // written.
        updateBaseDistanceTag();
    }

    /**
     * Sets "basedistance" to 1 while the user is within the resort's local radius (the geofence's
     * base state 1) and allows in-resort messages, else to 0.
     */
    public void updateBaseDistanceTag() {
        if (tagsBundle == null) {
            return;
        }
        // Both conditions must hold: for example, allowed with baseState 2 sends basedistance 0,
        // and so does a cleared preference with baseState 1.
        boolean near = AppPrefs.getTrailMapFlag("RT-InResortPushAllowed") && GeofenceManager.baseState == 1;
        TagsBundle tags = new TagsBundle.Builder().putInt("basedistance", near ? 1 : 0).build();
        tagsBundle = new TagsBundle.Builder().putAll(tagsBundle).putAll(tags).build();
        pushwoosh.setTags(tags);
    }

    /**
     * Posts a request of Pushwoosh's message API ({"request": {...}}): getPushHistory fills
     * tagSets, createMessage sends a message to the devices it names.
     */
    public void sendRequest(JsonObject body, String url) {
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        // The body is posted as UTF-8 application/json; the MultiModeCallback of kind 2 is given
        // the url and this instance.
        builder.post(RequestBody.create(body.toJsonString(), MediaType.get("application/json; charset=utf-8")));
        RemoteLoader.enqueue(builder.build(), new MultiModeCallback(url, this, 2));
    }

    /** Whether the user lets the app show notifications. */
    public static boolean notificationsAllowed() {
        NotificationManager manager = (NotificationManager) AppManager.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // A null system service counts as not allowed.
        return manager != null && manager.areNotificationsEnabled();
    }

    /**
     * Shows a message that arrived while the app is open (Pushwoosh's "header" and "title"). Its
     * link ("l") becomes lastUrl: an invitation to share locations offers to share, another link
     * offers to open it.
     */
    public static void showPushAlert(JSONObject message) {
        // Set before the activity check, so the link is kept even when no alert can be shown;
        // optString gives an empty string when "l" is absent.
        lastUrl = message.optString("l");
        MainActivity activity = AppManager.mainActivity;
        if (activity == null) {
            return;
        }
        String title = message.optString("header");
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.DialogTheme);
        // An empty header falls back to the app name as the title.
        AlertDialog.Builder titled = builder.setTitle(title.isEmpty() ? AppManager.appName : title);
        titled.P.mMessage = message.optString("title");
        titled.P.mIconId = R.mipmap.ic_launcher;
        // The buttons follow the link: no link gives a single OK, a link containing sharedGroup
        // gives Share and Not Now, and any other gives View and Close.
        if (lastUrl.isEmpty()) {
            titled.setNegativeButton("OK", new DialogActionListener(26));
        } else if (lastUrl.contains("sharedGroup")) {
            titled.setPositiveButton("Share", new DialogActionListener(28));
            titled.setNegativeButton("Not Now", new DialogActionListener(27));
        } else {
            titled.setPositiveButton("View", new DialogActionListener(29));
            titled.setNegativeButton("Close", new DialogActionListener(27));
        }
        activity.showDialogSafely(builder.create(), "PushAlert", false, true);
    }
}
