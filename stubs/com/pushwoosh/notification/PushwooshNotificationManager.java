// Stand-in for Pushwoosh's com.pushwoosh.notification.PushwooshNotificationManager.
package com.pushwoosh.notification;

/**
 * Stand-in for Pushwoosh's com.pushwoosh.notification.PushwooshNotificationManager, with the one
 * member the merged TaskRunnable (kind 7) runs. The stand-in keeps no notifications.
 */
public class PushwooshNotificationManager {
    /** A deferred notification refresh; there is nothing to refresh. */
    public void g() {}
}
