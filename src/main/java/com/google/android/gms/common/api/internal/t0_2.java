/*
 * One Runnable that does a different small task depending on kind. It is meant for the main
 * thread.
 */
package com.google.android.gms.common.api.internal;

import app.core.AppManager;
import app.core.AppPrefs;
import app.core.LocationTracker;
import app.core.PushManager;
import app.mapui.TicketInfo;

/**
 * The app's small main-thread tasks, told apart by kind: 1 sends the push topics the user changed,
 * 3 tells the app that the network is back, 4 checks again whether AR is available, 8 suspends
 * tracking that has had no fix for the auto-suspend time, 9 reports that a push message request
 * failed, 10 that the ticket service could not be reached.
 */
public final class t0_2 implements Runnable {
    public final int kind;

    public t0_2(int kind) {
        this.kind = kind;
    }

    @Override
    public void run() {
        // Every kind without its own case, including 10, falls to the default ticket warning.
        switch (kind) {
            case 1:
                PushManager.getInstance().sendTags();
                return;
            case 3:
                AppManager.sendEvent(".networkOn");
                return;
            case 4:
                AppManager.checkArSupport();
                return;
            case 8: {
                // The service asks every 10 s; fixes stop while the user stands still, as the
                // location request wants 20 m of movement.
                LocationTracker tracker = LocationTracker.getInstance();
                // The preference is an index into AUTO_SUSPEND_SECONDS, so it must stay within
                // that array's bounds.
                int seconds = LocationTracker.AUTO_SUSPEND_SECONDS[AppPrefs.getStringInt("RT-AutoSuspend")];
                // A value of 0 turns auto-suspend off. The mask 0xc checks whether either bit 4 or
                // bit 8 is set in trackingMode.
                if (seconds > 0 && (tracker.trackingMode & 0xc) > 0
                        && System.currentTimeMillis() - tracker.lastFixTime > seconds * 1000L) {
                    // The minutes use integer division, so 90 s shows as "1 min".
                    tracker.suspendTracking(String.format("No movement for %d min.", seconds / 60));
                }
                return;
            }
            case 9:
                AppManager.sendNotification(PushManager.pushHistoryAction, 0, null);
                return;
            default:
                AppManager.showWarning(0, "Tickets", "The ticket service could not be reached.");
                AppManager.sendEvent(TicketInfo.ticketUpdatedAction);
                return;
        }
    }
}
