/*
 * Drives the Settings screens of a started app through taps and list dialogs, and checks the
 * preference values they store and their effect after host.back. Before each start the static
 * preferences of AppPrefs are repointed, so the values the screens write are the ones the app
 * reads. openSettings reaches the settings page through the toolbar menu, and choose answers the
 * list dialog the last tap opened. Every step is followed by a settle, so the page has redrawn
 * before its text is read.
 */
package com.welriria.BULLER;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.fragment.app.Fragment;

import com.welriria.apis.PushViewController;
import com.welriria.apis.SettingsFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import app.core.AppManager;
import app.core.AppPrefs;
import app.core.DateUtils;
import app.core.LocationTracker;
import json.JsonArray;
import json.JsonObject;

/**
 * Settings from the main menu: units, season, the refresh intervals and the tracking settings;
 * each choice lands in the preferences and takes effect once the settings are left.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h760dp")
public class SettingsJobTest {
    private AppHost host;

    @Before
    public void start() throws Exception {
        // Must run before AppHost.start, so the start already reads this test's preferences.
        usePreferencesOfThisStart();
        host = AppHost.start(new File("stubs/server/data"));
    }

    /**
     * The settings screens store through the preference library in the application's preferences,
     * and the app reads them through AppPrefs.prefs: in a process of its own both are one object.
     * The tests share a process, and AppPrefs.prefs (static final) still holds the preferences of
     * the first test's application, so it is pointed at this test's, as a new process would have it.
     */
    private static void usePreferencesOfThisStart() throws Exception {
        // The default preferences of this test's application, the object the settings screens
        // write to.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // Field.set refuses a static final field, so the value is written through Unsafe, whose
        // single instance sits in theUnsafe.
        Field unsafeField = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        unsafeField.setAccessible(true);
        Object unsafe = unsafeField.get(null);
        // getField finds only public fields, so prefs must stay public for this to work.
        Field field = AppPrefs.class.getField("prefs");
        Class<?> type = unsafe.getClass();
        // staticFieldBase and staticFieldOffset locate the field's storage, and putObject stores
        // the new preferences there; calling them by reflection keeps sun.misc out of the compiled
        // references.
        Object base = type.getMethod("staticFieldBase", Field.class).invoke(unsafe, field);
        long offset = (Long) type.getMethod("staticFieldOffset", Field.class).invoke(unsafe, field);
        type.getMethod("putObject", Object.class, long.class, Object.class).invoke(unsafe, base, offset, prefs);
    }

    @After
    public void stop() {
        host.stop();
    }

    /** The job: Settings opens from the main menu; metric units show on Home once it is left. */
    @Test
    public void metricUnitsShowOnHomeAfterTheSettings() {
        // Home starts in imperial units with zero totals.
        assertTrue(host.visibleText().contains("Vertical\n0 ft\nDistance\n0.0 mi"));
        openSettings();
        String text = host.visibleText();
        assertTrue(text, text.contains("General\nUnits:  Imperial (ft, mi)\nSeason:  "));
        assertTrue(host.tap("Units:  Imperial (ft, mi)"));
        // The list's second entry is Metric, stored as 1 under RT-DisplayMetric.
        choose(1);
        assertTrue(host.visibleText().contains("Units:  Metric (m, km)"));
        assertEquals("1", AppPrefs.prefs.getString("RT-DisplayMetric", null));
        // Only once the settings are left does DateUtils.useMetric change and Home redraw in
        // metres and kilometres.
        host.back();
        assertTrue(DateUtils.useMetric);
        assertTrue(host.visibleText().contains("Vertical\n0 m\nDistance\n0.0 km"));
    }

    /**
     * Choosing the other season switches the app to it once the settings are left: the bar is
     * built from that season's documents, and the start keeps the choice from then on.
     */
    @Test
    public void aSeasonSwitchBuildsTheOtherSeasonsBar() {
        // The season in force at the start decides which row label to tap and which entry to
        // choose: in summer index 0 picks Winter, otherwise index 1 picks Summer.
        boolean summer = AppManager.session.summer;
        openSettings();
        assertTrue(host.tap("Season:  " + (summer ? "Summer" : "Winter")));
        choose(summer ? 0 : 1);
        host.back();
        host.settle(1000);
        // The activity is read again from the controller, so the bar titles are taken from the one
        // the controller now holds.
        host.activity = host.controller.get();
        assertEquals(!summer, AppManager.session.summer);
        assertTrue(AppPrefs.getTrailMapFlag("RT-ManualSeasonChange"));
        // The expected titles come from the other season's document, MasterViews when switching
        // from summer and MasterViews_summer otherwise, with each baseTitle turned into its string
        // and More added last.
        JsonObject other = (JsonObject) DateUtils.loadPlist(null, summer ? "MasterViews" : "MasterViews_summer");
        List<String> expected = new ArrayList<>();
        for (Object item : ((JsonArray) other.get("barItems")).items) {
            expected.add(AppManager.getStringByName(((JsonObject) item).getString("baseTitle")));
        }
        expected.add("More");
        assertEquals(expected, host.barTitles());
    }

    /**
     * The sub-screens: the refresh intervals list only the pages the app has, a chosen interval is
     * stored and shown, and "Restore Defaults" brings back the default; the tracking settings'
     * battery level reaches the tracker; Notifications opens the push topics.
     */
    @Test
    public void subScreensStoreTheirChoicesAndOpenTheirPages() {
        openSettings();
        assertTrue(host.tap("Refresh Intervals"));
        String text = host.visibleText();
        // Conditions is listed with its 30 min default; pages the app lacks, such as Deals and
        // Photos, are not.
        assertTrue(text, text.contains("Conditions\n30 min\n"));
        assertFalse(text.contains("Deals"));
        assertFalse(text.contains("Photos"));
        assertTrue(host.tap("Conditions"));
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // 1:30 on the picker is 90 minutes, stored as 5,400,000 ms and shown as 1 hr 30 min.
        dialog.updateTime(1, 30);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.settle(300);
        assertEquals(90 * 60000L, AppPrefs.getRefreshInterval("RT-RefreshIntervalConditions"));
        assertTrue(host.visibleText().contains("Conditions\n1 hr 30 min\n"));
        assertTrue(host.tap("Restore Defaults"));
        assertTrue(host.visibleText().contains("Conditions\n30 min\n"));
        host.back();

        // The battery level of the tracking settings applies to the tracker once they are left;
        // Notifications opens the push topics page.
        assertTrue(host.tap("Tracking"));
        assertTrue(host.tap("Stop Tracking Below:  10%"));
        // The fourth entry is 30%, the value at BATTERY_LEVELS[3]; the tracker's threshold must
        // equal it exactly, hence the zero tolerance.
        choose(3);
        assertTrue(host.visibleText().contains("Stop Tracking Below:  30%"));
        host.back();
        assertEquals(LocationTracker.BATTERY_LEVELS[3], LocationTracker.getInstance().batteryThreshold, 0f);
        assertTrue(host.tap("Notifications"));
        assertTrue(host.page() instanceof PushViewController);
        // Opened from Settings, the push page is told to hide its header.
        assertTrue(host.page().getArguments().getBoolean("hideHeader"));
    }

    private void openSettings() {
        // Calls the activity's menu handler with the Settings item directly instead of opening the
        // overflow menu.
        host.activity.onOptionsItemSelected(host.activity.toolbar.getMenu().findItem(R.id.menu_preferences));
        host.settle(500);
        assertTrue(host.page() instanceof SettingsFragment);
    }

    /** Picks a choice of the list dialog a list setting opens. */
    private void choose(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, which, which);
        // The item click passes the index as both position and id; this settle lets the handler
        // store the choice and redraw the list before the next check.
        host.settle(300);
    }
}
