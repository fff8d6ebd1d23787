/*
 * Drives the onboarding dialog through AppHost. Each test edits the stored app version and
 * last-onboarding date in AppPrefs, then brings the app to the front with restart(). It then looks
 * up the dialog fragment by its tag to read its pages and buttons, and a null lookup means nothing
 * was shown. The prefs carry over between restarts within a test, so each step depends on what the
 * previous dialog wrote when it closed.
 */
package com.welriria.BULLER;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;

import com.welriria.apis.OnboardingFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import app.core.AppManager;
import app.core.AppPrefs;
import app.core.IsoDates;

/**
 * The onboarding pages: the tour of the season on a first start (Skip, or Done, which asks for
 * notifications), and the pages of what is new after an update of the app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h760dp")
public class OnboardingJobTest {
    /**
     * Built before each test and stopped after it, so every test gets its own host and activity.
     */
    private AppHost host;

    @Before
    public void start() throws IOException {
        host = AppHost.start(new File("stubs/server/data"));
    }

    @After
    public void stop() {
        host.stop();
    }

    /**
     * The job: with no app version stored (a first start) the season's tour shows its pages;
     * "Skip Tour" closes it without asking for anything, and the start is remembered, so the next
     * start shows no tour. The tour's "Turn On Notifications" closes it and asks for notifications.
     */
    @Test
    public void aFirstStartShowsTheTourWhichSkipsOrAsksForNotifications() {
        // Without a stored version, the next time the app comes to the front counts as a first
        // start rather than an update.
        AppPrefs.removePref("RT-CurrentAppVersion");
        OnboardingFragment tour = restart();
        String text = AppHost.text(tour.getDialog().getWindow().getDecorView());
        // The season word follows AppManager.session.summer, so the check holds whichever season
        // the session is in.
        assertTrue(text, text.contains("Welcome to Buller Alerts\nConditions, lifts and trails for the "
                + (AppManager.session.summer ? "summer" : "winter") + " season.\nTrack your day"));
        assertEquals(3, tour.pagerAdapter.getItemCount());
        assertEquals(View.VISIBLE, tour.cancelButton.getVisibility());
        assertEquals("Skip Tour", tour.cancelButton.getText().toString());
        // Read before Skip so the assertSame below can show that Skip made no new request, since a
        // new request would replace this object.
        ShadowActivity.PermissionsRequest asked = shadowOf(host.activity).getLastRequestedPermission();

        tour.cancelButton.performClick();
        host.settle(300);
        // Either state counts as closed, because the removal may still be pending after the
        // settle.
        assertTrue(tour.isRemoving() || !tour.isAdded());
        assertSame(asked, shadowOf(host.activity).getLastRequestedPermission());
        // Skip records both the current version and a last-onboarding date. With the version now
        // current, the restart below finds no dialog.
        assertEquals(AppManager.appVersion, AppPrefs.getInt("RT-CurrentAppVersion"));
        assertEquals(IsoDates.fromString("2024-01-01T00:00:00Z"), AppPrefs.getDate("RT-LastOnboardingDate"));
        assertNull(restart());

        // Clearing the version again replays the first start to reach the tour's other button.
        AppPrefs.removePref("RT-CurrentAppVersion");
        tour = restart();
        assertEquals("Turn On Notifications", tour.primaryButton.getText().toString());
        tour.primaryButton.performClick();
        host.settle(300);
        // Only the first permission of the latest request is checked, and that request is the one
        // the primary button made.
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(host.activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    /**
     * After an update the pages of what is new show, but only those dated after the last
     * onboarding; a single page closes with "Done". With none newer nothing shows.
     */
    @Test
    public void anUpdateShowsOnlyTheNewerPages() {
        // One version behind makes this start an update rather than a first start.
        AppPrefs.setInt(AppManager.appVersion - 1, "RT-CurrentAppVersion");
        // Only pages dated after this cut-off show. Here exactly one does, which is why the
        // dialog's primary button reads Done.
        AppPrefs.setDate("RT-LastOnboardingDate", IsoDates.fromString("2024-03-01T00:00:00Z"));
        OnboardingFragment news = restart();
        assertTrue(AppHost.text(news.getDialog().getWindow().getDecorView()).contains("What is new\nWebcams now open full screen."));
        assertEquals("Done", news.primaryButton.getText().toString());
        news.primaryButton.performClick();
        host.settle(300);
        // Done moves the stored date up to the shown page's date, so that page now counts as seen.
        assertEquals(IsoDates.fromString("2024-06-01T00:00:00Z"), AppPrefs.getDate("RT-LastOnboardingDate"));

        // The same update again, but no page is newer than the stored date now, so no dialog
        // appears. The version is still raised to the current one.
        AppPrefs.setInt(AppManager.appVersion - 1, "RT-CurrentAppVersion");
        assertNull(restart());
        assertEquals(AppManager.appVersion, AppPrefs.getInt("RT-CurrentAppVersion"));
    }

    /** The app comes to the front again; the onboarding pages it shows then, or null. */
    private OnboardingFragment restart() {
        host.toFront();
        // The tag must match the one the activity gives the dialog. A miss yields null, which the
        // tests read as no onboarding shown.
        return (OnboardingFragment) host.activity.fragmentManager.findFragmentByTag("obvc");
    }
}
