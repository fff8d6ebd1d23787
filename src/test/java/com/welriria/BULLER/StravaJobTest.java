/*
 * Checks the Strava connection and upload from the user's side. Each test starts from reset state
 * with the ski day's track log written, signs in by replaying Strava's redirect, posts the day
 * from My Tracks and lets time pass for the status polls. Later posts rely on earlier state: the
 * consent prompt shows only once, and a second post of the same day is refused. Results are read
 * from StravaUploader's stored data, the alerts and toasts shown, and the server's upload status.
 */
package com.welriria.BULLER;

import static com.welriria.BULLER.AppHost.alert;
import static com.welriria.BULLER.ServiceSteps.dayRow;
import static com.welriria.BULLER.ServiceSteps.later;
import static com.welriria.BULLER.ServiceSteps.trackLog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;

import app.core.AppManager;
import app.core.AppPrefs;
import app.core.StravaUploader;

/**
 * Strava: connecting (Strava's sign-in in the browser, its redirect back to the app, the code
 * exchanged for tokens), and a day's track posted as a GPX activity, its upload polled until
 * Strava reports the activity.
 */
@RunWith(RobolectricTestRunner.class)
public class StravaJobTest {
    private AppHost host;

    @Before
    public void start() throws Exception {
        FreshStart.reset();
        // Cleared together with dataSource so the start builds them anew, as a new process would.
        StravaUploader.instance = null;
        AppManager.dataSource = null;
        // Written before the start, which reads the log kept on the device.
        trackLog();
        host = AppHost.start(FreshStart.season(FreshStart.copyOfData(), true));
    }

    @After
    public void stop() {
        host.stop();
    }

    /** Strava's sign-in sends the browser back to the app with a code. */
    private void redirect() {
        // Delivered to the running activity as a new intent carrying the code; the settle gives
        // the code exchange time to finish.
        host.controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("buller://callback.example?state=&code=4f9a1c&scope=read,activity:write")));
        host.settle(1000);
    }

    /** Opens the day on My Tracks and taps its Strava row. */
    private void postDay() {
        host.open("My Tracks");
        // Taps the accessory of the row labelled with the ski day.
        host.tapAccessory(dayRow());
        postAgain();
    }

    private void postAgain() {
        assertTrue(host.tap("Post to Strava as Activity"));
        // The consent prompt appears only while RT-StravaConsentShown is unset, so only the first
        // post answers it.
        if (!AppPrefs.getTrailMapFlag("RT-StravaConsentShown")) host.press(DialogInterface.BUTTON_POSITIVE);
        host.settle(1000);
    }

    /** Two polls, 4 s apart: the first finds the upload still processing. */
    private void poll() {
        // 4100 ms just passes the 4 s delay, so each call runs one poll, and the extra settle lets
        // its reply arrive.
        later(host, 4100);
        host.settle(700);
        later(host, 4100);
        host.settle(700);
    }

    private String serverUpload(String id) throws Exception {
        // Asks the server directly, with the current access token, for the upload's status, apart
        // from the app's own polling.
        HttpURLConnection status = (HttpURLConnection) new URL(host.server.url() + "/www.strava.com/api/v3/uploads/" + id).openConnection();
        status.setRequestProperty("Authorization", "Bearer " + StravaUploader.getInstance().stravaData.getString("access_token"));
        return new String(status.getInputStream().readAllBytes());
    }

    @Test
    public void connectingSignsInAtStravaAndTheRedirectBringsTheTokens() {
        // Settings, then Tracking, then Strava: the page offers to connect.
        shadowOf(host.activity).clickMenuItem(R.id.menu_preferences);
        host.settle(500);
        assertTrue(host.tap("Tracking"));
        assertTrue(host.tap("Strava"));
        assertTrue(host.visibleText().contains("Connect your Strava account to post your ski days to Strava."));
        host.activity.findViewById(R.id.connect).performClick();
        // Connect opens the browser at Strava's mobile authorize page, asking for the scope in the
        // order activity:write,read.
        Uri signIn = shadowOf(host.activity).getNextStartedActivity().getData();
        assertEquals("www.strava.com", signIn.getHost());
        assertEquals("/oauth/mobile/authorize", signIn.getPath());
        assertEquals("buller://callback.example", signIn.getQueryParameter("redirect_uri"));
        assertEquals("activity:write,read", signIn.getQueryParameter("scope"));

        redirect();
        // The redirect's code is exchanged for tokens, which are kept in RT-StravaData; expires_at
        // is in seconds, hence the comparison with the time divided by 1000.
        assertTrue(alert(), alert().contains("Connected with Strava"));
        assertTrue("kept", AppPrefs.getXmlDocument("RT-StravaData").toString().contains("access_token"));
        assertTrue(StravaUploader.getInstance().stravaData.getLong("expires_at") > System.currentTimeMillis() / 1000);
    }

    @Test
    public void aDayIsPostedAndPolledUntilStravaMadeItAnActivity() throws Exception {
        redirect();
        // The Connected alert is closed first so the later taps reach the page.
        host.closeDialogs();
        postDay();
        String id = StravaUploader.getInstance().lastPostedData.getString("id_str");
        assertNotNull("uploaded", id);
        // Right after posting, the upload is still processing.
        assertEquals("Your activity is still being processed.", StravaUploader.getInstance().lastPostedData.getString("status"));
        poll();
        assertEquals("Strava Activity Posted", ShadowToast.getTextOfLatestToast());
        // After the second poll the app reports the post, and the server's record has moved to
        // ready with a numeric activity_id.
        assertTrue(serverUpload(id), serverUpload(id).matches(".*\"status\":\"Your activity is ready.\",\"activity_id\":\\d+.*"));
    }

    @Test
    public void anUploadThatStravaRefusesShowsItsError() {
        redirect();
        host.closeDialogs();
        postDay();
        poll();
        // Posting the same day again makes the upload a duplicate, and its error text is shown
        // once the polls find it.
        postAgain();
        poll();
        String shown = alert();
        assertTrue(shown, shown.contains("Strava Error"));
        assertTrue(shown, shown.contains("duplicate of activity"));
    }

    @Test
    public void postingWithoutAValidTokenSignsInOrRefreshesFirst() {
        // Without a connection, posting starts the sign-in instead of uploading.
        postDay();
        assertEquals("not connected: Strava's sign-in", "www.strava.com", shadowOf(host.activity).getNextStartedActivity().getData().getHost());

        redirect();
        host.closeDialogs();
        StravaUploader strava = StravaUploader.getInstance();
        String expired = strava.stravaData.getString("access_token");
        // put takes the value before the key here; expires_at set 60 s in the past means the next
        // post must refresh the token before it uploads.
        strava.stravaData.put(System.currentTimeMillis() / 1000 - 60, "expires_at");
        postAgain();
        assertNotEquals("refreshed", expired, strava.stravaData.getString("access_token"));
        assertNotNull("then uploaded", strava.lastPostedData.getString("id_str"));
    }
}
