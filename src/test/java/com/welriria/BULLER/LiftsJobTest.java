/*
 * Starts the app on stubbed feeds with FeedsFixture and checks the Lifts page through its visible
 * text: statuses grouped by area, a lift's detail dialog, a wait measured by TrackFixture's rider
 * and read back from the wait-time feed, and what a failed or not-modified refresh leaves on
 * screen. LiftStatusStore holds the loaded lift list, its loading flag and includeRtDwell, and the
 * tests wait on these rather than on fixed times. A test creates app, plus rider when it tracks,
 * and stop() ends whichever owns the run.
 */
package com.welriria.BULLER;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.location.LocationManager;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.core.AppManager;
import app.core.AppPrefs;
import app.core.GeoPoint;
import app.core.LiftStatusStore;
import app.core.RemoteLoader;
import json.JsonObject;

/**
 * The Lifts page (winter): the lift status feed by area, a lift's details, wait times reported by
 * the tracker and shown from the wait-time feed, and what a refresh keeps or loses.
 */
@RunWith(RobolectricTestRunner.class)
public class LiftsJobTest {
    /**
     * Path of the lift status document in the stub server's data; removing it makes the next lifts
     * fetch fail.
     */
    private static final String LIFTS = "api.skiapp.example/api/v1/resorts/_/lifts";
    private FeedsFixture app;
    private TrackFixture rider;

    @After
    public void stop() {
        // The rider is built on app.host, so when it exists only the rider is stopped.
        if (rider != null) {
            rider.stop();
        } else if (app != null) {
            app.stop();
        }
    }

    /**
     * Every test except the wait-time one starts here; returns the page text right after opening,
     * before any refresh.
     */
    private String liftsPage() throws Exception {
        app = FeedsFixture.start(true);
        assertTrue(app.host.open("Lifts"));
        return app.host.visibleText();
    }

    /**
     * Clicks the toolbar refresh item, then runs the looper until the store's loading flag clears,
     * so the text read afterwards shows the refreshed list and not the one before.
     */
    private static void refresh(AppHost host) {
        shadowOf(host.activity).clickMenuItem(R.id.menu_generalrefresh);
        host.settleUntil(() -> !LiftStatusStore.getInstance().loading);
    }

    @Test
    public void liftsPageShowsEachLiftsStatusByArea() throws Exception {
        String text = liftsPage();
        assertTrue(text, text.startsWith("Lift Status\n"));
        // areas in their sort order, lifts by name; an open lift shows today's hours, a lift on
        // standby shows On Hold
        assertTrue(text, text.contains("\nVillage\nLearners T-Bar\nClosed\nVillage Gondola\nOn Hold\n"
                + "Summit\nSummit Chair\nOpen 8:30 AM\u20144:30 PM\n"));
    }

    @Test
    public void tappingALiftShowsItsDetails() throws Exception {
        liftsPage();
        assertTrue(app.host.tap("Village Gondola"));
        // The details come up as an AlertDialog whose list rows each hold a label and a detail
        // TextView.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Village Gondola", shadowOf(dialog).getTitle().toString());
        ListView rows = dialog.getListView();
        List<String> details = new ArrayList<>();
        // Rows are built through the adapter rather than read off the screen, so rows that would
        // be scrolled out of view are checked too.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            android.view.View row = rows.getAdapter().getView(i, null, rows);
            details.add(((TextView) row.findViewById(R.id.textLabel)).getText() + ": "
                    + ((TextView) row.findViewById(R.id.textDetail)).getText());
        }
        assertTrue(details.toString(), details.contains("Status: On Hold"));
        assertTrue(details.toString(), details.contains("Type: Gondola"));
        assertTrue(details.toString(), details.contains("Capacity: 8 Passengers"));
        assertTrue(details.toString(), details.contains("Food: Bottom"));
    }

    /**
     * With the resort's wait-time switch on (as the initializer turns it on for the resorts it
     * names), the tracker's own ride detection reports the wait at a lift: tracking on, a fix at
     * the Summit Chair's base, eight minutes in its queue (standing still: the location service
     * sends no fix under 20 m of movement), then the ride up. The Lifts page shows the wait-time feed: the mean of that ride and another rider's.
     */
    @Test
    public void aWaitInALiftsQueueIsReportedByTheTrackerAndShown() throws Exception {
        // another rider's phone reported a 5 minute wait on the Summit Chair a moment ago
        app = FeedsFixture.start(true, server -> {
            // The callback gets the started stub server: it takes a token for a different app id
            // and posts a 300 s wait for buller-1 as that other rider.
            try {
                String base = server.url() + "/api.skiapp.example/api/v1/";
                // The regex keeps only the token value from the auth response body; (?s) lets .*
                // cross line breaks.
                String token = AppHost.request(base + "auth?app_id=other", "POST", null, null).replaceAll("(?s).*\"token\":\"([^\"]+)\".*", "$1");
                AppHost.request(base + "wait_times", "POST", token, "{\"wait_time\": {\"lift_id\": \"buller-1\", \"duration\": 300, \"confidence\": 100}}");
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
        });
        // Sets the resort's wait-time switch directly, without going through the initializer.
        AppManager.waitTimesEnabled = true;
        rider = new TrackFixture(app.host);
        // The location permission and an enabled GPS provider let tracking receive the fixes fed
        // below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(rider.locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        rider.openMyTracks();
        rider.switchTrackingOn();
        JsonObject chair = null;
        // Picks the Summit Chair by masterID, the id the other rider's report used; if it is
        // absent, chair stays null and the lines below throw.
        for (Object lift : LiftStatusStore.getInstance().liftList.items) {
            if ("buller-1".equals(((JsonObject) lift).getString("masterID"))) {
                chair = (JsonObject) lift;
            }
        }
        // the lift's points hold gbottom and gtop as the Lifts document writes them, longitude first
        GeoPoint base = (GeoPoint) chair.get("basePoint");
        GeoPoint top = (GeoPoint) chair.get("topPoint");
        // One fix at the base, then the fix clock jumps eight minutes with no fix in between,
        // which the tracker sees as the time spent in the queue.
        rider.feed(base.longitude, base.latitude, TrackFixture.BASE_ALT);
        rider.fixTime += 8 * 60000;
        // Four fixes at 1/40 to 4/40 of the way from base to top, with altitude rising in step;
        // for example i = 2 gives f = 0.05, a fix 5% along the line and 5% of the way up. The
        // tracker reads this as the start of the ride.
        for (int i = 1; i <= 4; i++) {
            double f = i / 40.0;
            rider.feed(base.longitude + (top.longitude - base.longitude) * f, base.latitude + (top.latitude - base.latitude) * f,
                    TrackFixture.BASE_ALT + (TrackFixture.TOP_ALT - TrackFixture.BASE_ALT) * f);
        }
        // with the wait-time feed reporting, a refresh reads it
        assertTrue(app.host.open("Lifts"));
        // The first refresh lets the store find the wait-time feed reporting and set
        // includeRtDwell; only the second one loads the statuses with their waits.
        refresh(app.host);
        app.host.settleUntil(() -> LiftStatusStore.getInstance().includeRtDwell);
        refresh(app.host);
        String text = app.host.visibleText();
        // The 7 min is the feed's mean of this rider's wait of about eight minutes and the other
        // rider's five.
        assertTrue(text, text.contains("\nSummit Chair\nOpen 8:30 AM\u20144:30 PM.  7 min wait\n"));
    }

    @Test
    public void aFailedRefreshShowsStatusesUnknownAndWarns() throws Exception {
        liftsPage();
        // With the document gone the refresh fails, so every lift turns Unknown and the toast
        // warns.
        app.remove(LIFTS);
        refresh(app.host);
        assertEquals("Lift status information may be incomplete", FeedsFixture.toast());
        String text = app.host.visibleText();
        assertTrue(text, text.contains("\nLearners T-Bar\nUnknown\nVillage Gondola\nUnknown\n"));
        assertTrue(text, text.contains("\nSummit Chair\nUnknown\n"));
    }

    @Test
    public void anUnchangedFeedAnsweredNotModifiedKeepsTheStatuses() throws Exception {
        liftsPage();
        // The client cache's hit count before the refetch; a conditional request answered not
        // modified adds to it.
        int conditionalHits = RemoteLoader.client.cache().hitCount();
        // back in the foreground after the refresh interval: the feed is asked for with its ETag
        AppPrefs.prefs.edit().putLong("RT-RefreshIntervalLifts", 1).commit();
        app.host.controller.pause().stop();
        // Advances the main looper's clock one second while the activity is stopped.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        app.host.controller.start().resume();
        app.host.settleUntil(() -> !LiftStatusStore.getInstance().loading);
        // The raised hit count shows the feed was served from the cache after a not-modified
        // answer, and the statuses below stay as first loaded.
        assertTrue(RemoteLoader.client.cache().hitCount() > conditionalHits);
        String text = app.host.visibleText();
        assertTrue(text, text.contains("\nLearners T-Bar\nClosed\nVillage Gondola\nOn Hold\n"));
        assertTrue(text, text.contains("\nSummit Chair\nOpen 8:30 AM\u20144:30 PM\n"));
    }
}
