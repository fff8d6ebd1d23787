package com.welriria.BULLER;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.PowerManager;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.welriria.app.LocationService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

import app.core.AppManager;
import app.core.AppPrefs;
import app.core.LocationTimerTask;
import app.core.LocationTracker;
import app.core.TrackLogManager;

/**
 * GPS run tracking from My Tracks: the Today box's switch starts the tracker and its foreground
 * service, fixes come from the GPS, and the day's lift rides and runs are told apart from them.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackingJobTest {
    private TrackFixture app;

    @Before
    public void start() throws Exception {
        app = TrackFixture.start(false);
        app.openMyTracks();
    }

    @After
    public void stop() {
        app.stop();
    }

    private CompoundButton trackingSwitch() {
        return (CompoundButton) TrackFixture.findId(app.host.page().getView(), R.id.switchButton);
    }

    /** A value of the Today box: 0 vertical, 1 distance, 2 runs. */
    private String today(int value) {
        int[] ids = {R.id.value0, R.id.value1, R.id.value2};
        return ((TextView) TrackFixture.findId(app.host.page().getView(), ids[value])).getText().toString();
    }

    /** The switch records the day: its run shows in the Today box, the season summary and the list of days. */
    @Test
    public void switchOnRecordsARunOfTheDay() {
        app.switchTrackingOn();
        LocationTracker tracker = LocationTracker.getInstance();
        assertEquals(4, tracker.trackingMode);
        assertTrue(trackingSwitch().isChecked());
        LocationService service = app.service.get();
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        assertNotNull(service.timer);
        assertTrue(shadowOf(app.locationManager).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).contains(tracker));

        app.rideSummitChair();
        app.skiToBase();
        app.host.tap(trackingSwitch());

        assertEquals(0, tracker.trackingMode);
        assertFalse(trackingSwitch().isChecked());
        assertTrue(new File(AppManager.filesDir, TrackLogManager.fileNameFor(tracker.sessionDate)).exists());
        assertEquals("1 tracks", today(2));
        assertEquals("1,050 ft", today(0));
        assertNotNull(app.host.visibleText(), AppHost.findPart(app.host.page().getView(), "Today:  1 run"));
        String page = app.host.visibleText();
        assertTrue(page, page.contains("Seasons Summary\nVertical\n1,050 ft\n1,050 ft on ") && page.contains("Days\n1\nLifts/Runs\n1\n"));
    }

    /** Each save of the day's log while tracking puts its stats in the ongoing notification. */
    @Test
    public void theTrackingNotificationShowsTheDaysStats() {
        app.switchTrackingOn();
        app.rideSummitChair();
        app.skiToBase();
        // 46 fixes so far; the 50th saves the log.
        for (int i = 1; i <= 4; i++) {
            app.feed(TrackFixture.BASE_LAT - 0.0002 * i, TrackFixture.BASE_LON, TrackFixture.BASE_ALT);
        }
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification ongoing = shadowOf(notifications).getNotification(1);
        assertEquals("Runs: 1  Vertical: 1,050 ft  Distance: 0.7 mi", String.valueOf(ongoing.extras.getCharSequence(Notification.EXTRA_TEXT)));
    }

    /** Riding up a lift is recorded but is no run: no log is made for the day. */
    @Test
    public void aLiftRideIsNotARun() {
        app.switchTrackingOn();
        app.rideSummitChair();
        app.feed(TrackFixture.TOP_LAT + 0.0003, TrackFixture.TOP_LON, TrackFixture.TOP_ALT);
        app.host.tap(trackingSwitch());

        assertEquals(22, LocationTracker.getInstance().track.items.size());
        assertEquals("0 tracks", today(2));
        assertNull(TrackLogManager.INSTANCE.getTodayLog());
        assertNull(AppHost.findPart(app.host.page().getView(), "Today:"));
    }

    /** Fixes off the resort's map, too inaccurate, from a mock provider or below the floor are dropped. */
    @Test
    public void onlyAccurateFixesOnTheResortAreRecorded() {
        app.switchTrackingOn();
        LocationTracker tracker = LocationTracker.getInstance();
        app.feed(-37.1700, TrackFixture.BASE_LON, TrackFixture.BASE_ALT);
        app.feed(TrackFixture.BASE_LAT, TrackFixture.BASE_LON, 1250);
        Location vague = TrackFixture.fix(TrackFixture.BASE_LAT, TrackFixture.BASE_LON + 0.001, TrackFixture.BASE_ALT, app.fixTime);
        vague.setAccuracy(40);
        tracker.onLocationChanged(vague);
        Location mock = TrackFixture.fix(TrackFixture.BASE_LAT, TrackFixture.BASE_LON + 0.001, TrackFixture.BASE_ALT, app.fixTime);
        mock.setMock(true);
        tracker.onLocationChanged(mock);
        assertEquals(0, tracker.track.items.size());

        app.feed(TrackFixture.BASE_LAT + 0.001, TrackFixture.BASE_LON, TrackFixture.BASE_ALT);
        assertEquals(1, tracker.track.items.size());
    }

    /** With notifications off the switch asks first; "Not Now" tracks without them. */
    @Test
    public void notificationsOffAreAskedForFirst() {
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(notifications).setNotificationsEnabled(false);
        app.host.tap(trackingSwitch());
        assertTrue(AppHost.alert(), AppHost.alert().contains("Tracking Notifications"));
        assertEquals(0, LocationTracker.getInstance().trackingMode);
        assertFalse(trackingSwitch().isChecked());

        app.host.press(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(4, LocationTracker.getInstance().trackingMode);
        assertTrue(trackingSwitch().isChecked());
    }

    private static Intent battery(int plugged, int level) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("plugged", plugged).putExtra("level", level).putExtra("scale", 100);
    }

    /**
     * Below the set battery level (10 %) on battery tracking stops; on the charger it goes on.
     * With Battery Saver on tracking cannot start.
     */
    @Test
    public void lowBatteryAndBatterySaverStopTracking() {
        app.switchTrackingOn();
        Context context = RuntimeEnvironment.getApplication();
        context.sendBroadcast(battery(1, 5));
        app.host.settle(200);
        assertEquals(4, LocationTracker.getInstance().trackingMode);

        context.sendBroadcast(battery(0, 5));
        app.host.settle(300);
        assertEquals(0, LocationTracker.getInstance().trackingMode);
        assertTrue(AppHost.alert(), AppHost.alert().contains("Tracking was stopped at"));
        assertTrue(AppHost.alert(), AppHost.alert().contains("Battery level is below 10%"));
        app.host.press(AlertDialog.BUTTON_POSITIVE);

        context.sendBroadcast(battery(1, 100));
        shadowOf((PowerManager) context.getSystemService(Context.POWER_SERVICE)).setIsPowerSaveMode(true);
        app.host.tap(trackingSwitch());
        assertTrue(AppHost.alert(), AppHost.alert().contains("Battery Saver is On"));
        assertEquals(0, LocationTracker.getInstance().trackingMode);
        assertFalse(trackingSwitch().isChecked());
    }

    /** With the app in the background a stop is told by a notification instead of an alert. */
    @Test
    public void inTheBackgroundAStopIsANotification() {
        app.switchTrackingOn();
        app.host.controller.pause().stop();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(AppManager.foreground);
        assertEquals(4, LocationTracker.getInstance().trackingMode);

        RuntimeEnvironment.getApplication().sendBroadcast(battery(0, 5));
        app.host.settle(300);
        assertEquals(0, LocationTracker.getInstance().trackingMode);
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification stopped = shadowOf(notifications).getNotification(1);
        assertTrue(String.valueOf(stopped.extras.getCharSequence(Notification.EXTRA_TITLE)).startsWith("Tracking was stopped at"));
        assertTrue(String.valueOf(stopped.extras.getCharSequence(Notification.EXTRA_TEXT)).startsWith("Battery level is below 10%"));
        app.host.controller.start().resume();
    }

    /** Location services turned off stop tracking, and the switch then says why it cannot start. */
    @Test
    public void locationServicesOffStopTracking() {
        app.switchTrackingOn();
        shadowOf(app.locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        app.host.settle(300);
        assertEquals(0, LocationTracker.getInstance().trackingMode);
        assertTrue(AppHost.alert(), AppHost.alert().contains("Location services are disabled"));
        app.host.press(AlertDialog.BUTTON_POSITIVE);

        app.host.tap(trackingSwitch());
        assertTrue(AppHost.alert(), AppHost.alert().contains("Location Services Are Disabled"));
        assertEquals(0, LocationTracker.getInstance().trackingMode);
    }

    /**
     * The service's 10 s check suspends tracking after 30 min without a fix; the alert's Resume
     * carries on with the same track, Stop ends it, and the start action starts it again.
     */
    @Test
    public void standingStillSuspendsUntilResumed() {
        app.switchTrackingOn();
        LocationTracker tracker = LocationTracker.getInstance();
        app.fixTime = System.currentTimeMillis() - 31 * 60 * 1000L;
        app.feed(TrackFixture.BASE_LAT, TrackFixture.BASE_LON, TrackFixture.BASE_ALT);
        new LocationTimerTask(app.service.get()).run();
        app.host.settle(300);

        assertEquals(0, tracker.trackingMode);
        assertTrue(AppHost.alert(), AppHost.alert().contains("Tracking was suspended at"));
        assertTrue(AppHost.alert(), AppHost.alert().contains("No movement for 30 min."));
        assertTrue(AppPrefs.getTrailMapFlag("RT-TrackingActive"));

        app.host.press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(4, tracker.trackingMode);
        assertEquals(1, tracker.track.items.size());

        tracker.suspendTracking("No movement for 30 min.");
        app.host.settle(300);
        app.host.press(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(0, tracker.trackingMode);
        assertEquals(0, tracker.pendingFlags);
        assertFalse(AppPrefs.getTrailMapFlag("RT-TrackingActive"));

        AppManager.sendEvent("com.welriria.action.startLogging");
        app.host.settle(300);
        assertEquals(4, tracker.trackingMode);
    }
}
