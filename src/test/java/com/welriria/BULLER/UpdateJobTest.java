/*
 * Robolectric tests of the Version menu item: each starts an AppHost on a fresh copy of the
 * bundled data, taps the item, waits 300 ms and reads the alert. FreshStart.reset runs before
 * every test, and stop closes the host after it.
 */
package com.welriria.BULLER;

import static com.welriria.BULLER.AppHost.alert;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import app.core.AppManager;
import app.core.AppPrefs;

/**
 * The app store's update check (Version in the menu). The store can't be asked here and answers
 * that there is no update, so the app says it is up to date, unless the configuration asks for a
 * newer Android than the device has.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateJobTest {
    private AppHost host;

    @Before
    public void fresh() {
        FreshStart.reset();
    }

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void theUpdateCheckSaysTheAppIsUpToDate() throws Exception {
        host = AppHost.start(FreshStart.copyOfData());
        shadowOf(host.activity).clickMenuItem(R.id.about_version);
        host.settle(300);
        assertTrue(alert(), alert().contains("App is up to date\nYou are using the most recent version."));
        // Passes only when the next check date is more than six days ahead, so a check about a
        // week out passes and one due within six days fails.
        assertTrue("next check in a week", AppPrefs.getDate("RT-VersionCheckDate").getTime() > System.currentTimeMillis() + 6 * AppManager.ONE_DAY_MS);
    }

    @Test
    public void aDeviceTooOldForTheCurrentVersionIsToldSo() throws Exception {
        File data = FreshStart.copyOfData();
        File config = new File(data, "config.trailapp.example/getResortConfig");
        // Raising the configuration's minimum Android to 99, above the SDK level Robolectric runs,
        // turns the same check into the too-old message.
        Files.writeString(config.toPath(), Files.readString(config.toPath()).replace("\"minOSVersionAndroid\": 26", "\"minOSVersionAndroid\": 99"));
        host = AppHost.start(data);
        shadowOf(host.activity).clickMenuItem(R.id.about_version);
        host.settle(300);
        assertTrue(alert(), alert().contains("To install this version you must first update your version of Android."));
    }
}
