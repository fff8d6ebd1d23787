/*
 * Checks two Home prompts by bringing the app to the front with the right stored dates. Each test
 * starts the app and marks the notification and update checks done. It then makes the prompt under
 * test due by dating its last check a day back, calls toFront, and answers the alert with its
 * positive button. Every test runs on a screen of 400 by 760 dp.
 */
package com.welriria.BULLER;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import app.core.AppManager;
import app.core.AppPrefs;

/**
 * The prompts that Home shows when the app comes to the front (MainActivity.onResume): after the
 * notification and update checks, a season that is not the calendar's offers the other one, and
 * then the review prompt is offered once a week until the user rates the app or declines.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h760dp")
public class HomePromptsJobTest {
    private AppHost host;

    @After
    public void stop() {
        host.stop();
    }

    /** The earlier checks are done: notifications answered, the update check not due. */
    private static void earlierChecksDone() {
        // Set after the start and before toFront, which is what runs the checks; without these,
        // the earlier prompts would come first.
        AppPrefs.setInt(0, "RT-CurrentNotificationStatus");
        // A check date one day ahead keeps the update check from being due.
        AppPrefs.setDate("RT-VersionCheckDate", new Date(System.currentTimeMillis() + AppManager.ONE_DAY_MS));
    }

    private static Date yesterday() {
        // A last check date one day back makes a daily check due again.
        return new Date(System.currentTimeMillis() - AppManager.ONE_DAY_MS);
    }

    /** The job: "Rate" opens the store's page of the app, and the prompt does not come back. */
    @Test
    public void theReviewPromptOpensTheStoreOnceRated() throws IOException {
        FreshStart.reset();
        // The data is only read, not changed, so the folder itself is used instead of a copy.
        host = AppHost.start(new File("stubs/server/data"));
        earlierChecksDone();
        AppPrefs.setDate("RT-ReviewCheckDate", yesterday());
        host.toFront();
        assertTrue(AppHost.alert(), AppHost.alert().startsWith("Rate " + AppManager.session.getResortName() + "?\n"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.settle(300);
        Intent store = shadowOf(host.activity).getNextStartedActivity();
        // The intent is aimed at the store app's package.
        assertEquals("com.android.vending", store.getPackage());
        assertNotNull(AppPrefs.getDate("RT-LastReviewedDate"));

        AppPrefs.setDate("RT-ReviewCheckDate", yesterday());
        host.toFront();
        // Even with the check due again, nothing shows once the app is rated; alert() gives an
        // empty string when no alert is up.
        assertEquals("", AppHost.alert());
    }

    /** A season chosen against the calendar: the prompt offers the calendar's, and Yes switches to it. */
    @Test
    public void aSeasonAgainstTheCalendarOffersTheOtherOne() throws Exception {
        FreshStart.reset();
        // The config makes every day winter, so a stored summer goes against the calendar.
        File data = FreshStart.season(FreshStart.copyOfData(), true);
        // An earlier start of this version, in which the user chose summer in the settings.
        int version = (int) RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), 0).getLongVersionCode();
        // Storing the current version keeps this start from counting as a new version, and the
        // manual change with "1" stores summer, as the assertion after the start shows.
        FreshStart.prefs().edit().putInt("RT-CurrentAppVersion", version)
                .putBoolean("RT-ManualSeasonChange", true).putString("RT-ActiveSeason", "1").commit();
        host = AppHost.start(data);
        assertTrue(AppManager.session.summer);
        earlierChecksDone();
        AppPrefs.setDate("RT-SeasonCheckDate", yesterday());
        host.toFront();
        assertTrue(AppHost.alert(), AppHost.alert().startsWith("Switch to Winter Season?\n"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.settle(1000);
        assertFalse(AppManager.session.summer);
        // After Yes the stored season is "0", the value that means winter.
        assertEquals("0", AppPrefs.prefs.getString("RT-ActiveSeason", null));
    }
}
