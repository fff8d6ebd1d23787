// Stand-in for Pushwoosh's com.pushwoosh.notification.NotificationServiceExtension.
package com.pushwoosh.notification;

import android.app.ActivityManager;
import android.app.ActivityThread;
import android.content.Context;

/**
 * Stand-in for Pushwoosh's com.pushwoosh.notification.NotificationServiceExtension, the base of the
 * app's PushWooshManager$RTNotificationServiceExtension. No push service delivers messages here; a
 * message handed to {@link #handleMessage} goes through the same hooks the app overrides.
 */
public class NotificationServiceExtension {

    /** Offers the message to the extension; one that the extension leaves unhandled opens nothing. */
    public static void handleMessage(NotificationServiceExtension extension, PushMessage message) {
        // The answer is dropped, so handled or not, no notification appears; Pushwoosh shows one
        // when this returns false.
        extension.onMessageReceived(message);
    }

    /** Returns true when the extension handled the message itself. */
    public boolean onMessageReceived(PushMessage message) {
        return false;
    }

    public boolean preHandleNotificationsWithUrl() {
        return false;
    }

    /** Called when the user opens a push; the stand-in shows no notification, so nothing opens. */
    public void startActivityForPushMessage(PushMessage message) {}

    protected boolean isAppOnForeground() {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(info);
        return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }

    /** The extension is made by the push service, not by the app, so it takes the running application. */
    public Context getApplicationContext() {
        return ActivityThread.currentApplication();
    }
}
