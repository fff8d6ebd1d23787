/*
 * One Runnable class covers two handler jobs chosen by kind: kind 0 posts itself again to form a
 * repeating share loop, and any other kind runs once as a timeout check. Both read the tracker's
 * trackingMode bits and lastLocation, so they act on whatever state the tracker has when the
 * handler fires.
 */
package app.core;

import json.JsonObject;

/**
 * The tracker's timed tasks on its handler: kind 0 shares the user's position with the sharing
 * group every minute while sharing is on, kind 1 ends a locate request that found no position
 * within its 45 s.
 */
public final class LocationTask implements Runnable {
    /** How often the position is shared. */
    public static final long SHARE_INTERVAL_MS = 60000L;

    public final LocationTracker tracker;
    public final int kind;

    public LocationTask(LocationTracker tracker, int kind) {
        this.tracker = tracker;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                // Returning here ends the loop, because only the repost below schedules the next
                // run; it happens once bit 8 is clear or no group slot is set.
                if ((tracker.trackingMode & 8) == 0 || tracker.activeSlot <= 0) {
                    return;
                }
                LeaderboardManager leader = LeaderboardManager.getInstance();
                if (tracker.lastLocation != null && leader.isSignedIn()) {
                    JsonObject location = new JsonObject();
                    location.put(tracker.lastLocation.getLatitude(), "latitude");
                    location.put(tracker.lastLocation.getLongitude(), "longitude");
                    JsonObject body = new JsonObject();
                    body.put(location, "location");
                    leader.sendRequest(body, "resorts/" + AppManager.session.getResortIdentifier()
                            + "/user_groups/" + tracker.activeSlot + "/locations", "POST");
                }
                // Posted again even when nothing was sent, so a missing position or a signed-out
                // user only skips one minute's share.
                tracker.handler.postDelayed(this, SHARE_INTERVAL_MS);
                return;
            default:
                // Acts only while bit 1 is still set; the toast appears only if no position
                // arrived at all.
                if ((tracker.trackingMode & 1) != 0) {
                    tracker.setTrackingMode(0x11);
                    if (tracker.lastLocation == null) {
                        AppManager.showToast(0, "Your location could not be found");
                    }
                }
                return;
        }
    }
}
