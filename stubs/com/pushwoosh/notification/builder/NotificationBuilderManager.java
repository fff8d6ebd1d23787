// Stand-in for Pushwoosh's com.pushwoosh.notification.builder.NotificationBuilderManager.
package com.pushwoosh.notification.builder;

import android.service.notification.StatusBarNotification;

/**
 * Stand-in for Pushwoosh's com.pushwoosh.notification.builder.NotificationBuilderManager, with the
 * filter that registration.PushMessageFilter calls.
 */
public class NotificationBuilderManager {
    /** Whether a shown notification belongs to the given group; the stand-in posts none, so none does. */
    public static boolean a(String group, StatusBarNotification notification) {
        return false;
    }
}
