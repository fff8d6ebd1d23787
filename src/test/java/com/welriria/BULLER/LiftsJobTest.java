package com.welriria.BULLER;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.core.AppPrefs;
import app.core.LiftStatusStore;
import app.core.RemoteLoader;
import app.core.WaitTimeReporter;
import json.DoubleValue;
import json.JsonObject;

/**
 * The Lifts page (winter): the lift status feed by area, a lift's details, wait times reported and
 * shown from the wait-time feed, and what a refresh keeps or loses.
 */
@RunWith(RobolectricTestRunner.class)
public class LiftsJobTest {
    private static final String LIFTS = "api.skiapp.example/api/v1/resorts/_/lifts";
    private FeedsFixture app;

    @After
    public void stop() {
        if (app != null) {
            app.stop();
        }
    }

    private String liftsPage() throws Exception {
        app = FeedsFixture.start(true);
        assertTrue(app.host.open("Lifts"));
        return app.host.visibleText();
    }

    private void refresh() {
        shadowOf(app.host.activity).clickMenuItem(R.id.menu_generalrefresh);
        app.host.settleUntil(() -> !LiftStatusStore.getInstance().loading);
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
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Village Gondola", shadowOf(dialog).getTitle().toString());
        ListView rows = dialog.getListView();
        List<String> details = new ArrayList<>();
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

    @Test
    public void aReportedWaitTimeIsPostedAndShownForTheOpenLift() throws Exception {
        // another rider's phone reported a 5 minute wait on the Summit Chair a moment ago
        app = FeedsFixture.start(true, server -> {
            try {
                String token = AppHost.request(server.url() + "/api.skiapp.example/api/v1/auth?app_id=other", "POST", null, null)
                        .replaceAll("(?s).*\"token\":\"([^\"]+)\".*", "$1");
                AppHost.request(server.url() + "/api.skiapp.example/api/v1/wait_times", "POST", token,
                        "{\"wait_time\": {\"lift_id\": \"buller-1\", \"duration\": 300, \"confidence\": 100}}");
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
        });
        assertTrue(app.host.open("Lifts"));
        // this phone's ride as the tracker records it: the lift, times in seconds since 2001
        JsonObject chair = null;
        for (Object lift : LiftStatusStore.getInstance().liftList.items) {
            if ("buller-1".equals(((JsonObject) lift).getString("masterID"))) {
                chair = (JsonObject) lift;
            }
        }
        double now = (System.currentTimeMillis() - 978307200000L) / 1000.0;
        JsonObject ride = new JsonObject();
        ride.put(chair, "lift_id");
        ride.put(new DoubleValue(now - 540), "dwellEnter");
        ride.put(new DoubleValue(now), "time_of_exit");
        ride.put(new DoubleValue(100), "confidence");
        WaitTimeReporter.instance.reportExit(ride);
        // the server took it (its answer clears what was waiting to be sent)
        app.host.settleUntil(() -> WaitTimeReporter.instance.pendingEvent == null);
        assertNull(WaitTimeReporter.instance.pendingEvent);
        // with the wait-time feed reporting, a refresh reads it: the mean of the two rides
        refresh();
        app.host.settleUntil(() -> LiftStatusStore.getInstance().includeRtDwell);
        refresh();
        String text = app.host.visibleText();
        assertTrue(text, text.contains("\nSummit Chair\nOpen 8:30 AM\u20144:30 PM.  7 min wait\n"));
    }

    @Test
    public void aFailedRefreshShowsStatusesUnknownAndWarns() throws Exception {
        liftsPage();
        app.remove(LIFTS);
        refresh();
        assertEquals("Lift status information may be incomplete", FeedsFixture.toast());
        String text = app.host.visibleText();
        assertTrue(text, text.contains("\nLearners T-Bar\nUnknown\nVillage Gondola\nUnknown\n"));
        assertTrue(text, text.contains("\nSummit Chair\nUnknown\n"));
    }

    @Test
    public void anUnchangedFeedAnsweredNotModifiedKeepsTheStatuses() throws Exception {
        liftsPage();
        int conditionalHits = RemoteLoader.client.cache().hitCount();
        // back in the foreground after the refresh interval: the feed is asked for with its ETag
        AppPrefs.prefs.edit().putLong("RT-RefreshIntervalLifts", 1).commit();
        app.host.controller.pause().stop();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        app.host.controller.start().resume();
        app.host.settleUntil(() -> !LiftStatusStore.getInstance().loading);
        assertTrue(RemoteLoader.client.cache().hitCount() > conditionalHits);
        String text = app.host.visibleText();
        assertTrue(text, text.contains("\nLearners T-Bar\nClosed\nVillage Gondola\nOn Hold\n"));
        assertTrue(text, text.contains("\nSummit Chair\nOpen 8:30 AM\u20144:30 PM\n"));
    }
}
