/*
 * Routes Pushwoosh messages by kind. Silent ones carry custom JSON whose dataType selects an
 * action, and visible ones are shown through PushManager's alert. onMessageReceived hands that
 * work to the main thread, while startActivityForPushMessage runs the same managePush directly.
 */
package com.welriria.app;

import android.os.Handler;

import json.JsonObject;

import com.google.firebase.messaging.x_2;
import com.pushwoosh.notification.NotificationServiceExtension;
import com.pushwoosh.notification.PushMessage;

import org.json.JSONObject;

import app.core.AppManager;
import app.core.DateUtils;
import app.core.PushManager;

public class PushWooshManager$RTNotificationServiceExtension extends NotificationServiceExtension {

    /**
     * Any exception is printed and dropped, so a payload whose custom data fails to parse changes
     * neither the configuration nor lastUrl.
     */
    public void managePush(PushMessage pushMessage) {
        try {
            JSONObject jsonObject = pushMessage.toJson();
            if (pushMessage.isSilent()) {
                JsonObject dataDictionary =
                        (JsonObject) DateUtils.parseJson(pushMessage.getCustomData());
                int dataType =
                        dataDictionary.getInt("dataType");
                if (dataType == -1) {
                    // Main config file
                    AppManager.setConfiguration(
                            DateUtils.convert(dataDictionary.get("configuration")));
                } else if (dataType == -2) {
                    // optString returns an empty string when the l field is absent, so lastUrl is
                    // overwritten even then, but the url key is added only for a non-empty value.
                    String url = jsonObject.optString("l");
                    PushManager.lastUrl = url;
                    if (!url.isEmpty()) {
                        dataDictionary.put(PushManager.lastUrl, "url");
                    }
                    // Created lazily with argument 20 on first use and then reused for later -2
                    // messages.
                    if (x_2.g == null) {
                        x_2.g = new x_2(20);
                    }
                    x_2.g.q(dataDictionary);
                }
            } else {
                PushManager.showPushAlert(jsonObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @return Returns if the message has been handled.
     */
    @Override
    public boolean onMessageReceived(PushMessage pushMessage) {
        // A visible message arriving while the app is in the background returns false and is left
        // to the SDK; silent messages, and any message while in the foreground, are handled here
        // on the main looper and reported as handled.
        if (!isAppOnForeground() && !pushMessage.isSilent()) return false;
        Handler postHandler = new Handler(getApplicationContext().getMainLooper());
        postHandler.post(() -> managePush(pushMessage));

        return true;
    }

    @Override
    public boolean preHandleNotificationsWithUrl() {
        return false;
    }

    @Override
    public void startActivityForPushMessage(final PushMessage pushMessage) {
        managePush(pushMessage);
    }

}
