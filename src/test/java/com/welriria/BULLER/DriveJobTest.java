package com.welriria.BULLER;

import static com.welriria.BULLER.ServiceSteps.dayRow;
import static com.welriria.BULLER.ServiceSteps.trackLog;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.accounts.SignInCache;
import app.core.AppManager;
import app.core.AppPrefs;
import app.core.DriveLogSync;
import app.core.LocalService;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

/**
 * Drive backup: with Google Drive chosen as the logs' store and a Google account signed in, the
 * track logs are copied to Drive's app folder, listed, and brought back to a device without them.
 */
@RunWith(RobolectricTestRunner.class)
public class DriveJobTest {
    private AppHost host;
    private final File files = RuntimeEnvironment.getApplication().getFilesDir();

    @Before
    public void freshProcess() {
        FreshStart.reset();
        AppManager.dataSource = null;
        AppManager.cloudEnabled = false;
        DriveLogSync.instance = null;
        DriveLogSync.hasRequestedScope = false;
        SignInCache.getInstance(RuntimeEnvironment.getApplication()).account = null;
    }

    @After
    public void stop() {
        host.stop();
    }

    /** An earlier start chose Google Drive for the logs. */
    private static void driveChosen() {
        // commit writes the preferences synchronously, so they are in place when the host starts
        // just after.
        FreshStart.prefs().edit().putBoolean("RT-CloudFirstRun", true).putString("RT-UseCloud", "1").commit();
    }

    private static void signedIn() {
        SignInCache.getInstance(RuntimeEnvironment.getApplication()).account = new GoogleSignInAccount("skier@example.com");
    }

    private String drive(String pathAndQuery) throws Exception {
        // Reads the served Drive files endpoint over HTTP: "?spaces=appDataFolder" lists the app
        // folder, and "/<id>?alt=media" returns one file's content.
        HttpURLConnection list = (HttpURLConnection) new URL(host.server.url() + "/www.googleapis.com/drive/v3/files" + pathAndQuery).openConnection();
        return new String(list.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Whether a dialog that shows the text came up since the start. */
    private static boolean cameUp(String text) {
        // Searches every dialog shown so far, not just the latest, because the prompt and the
        // warning come up one after the other.
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> AppHost.findPart(d.getWindow().getDecorView(), text) != null);
    }

    @Test
    public void logsAreCopiedToDriveAndListed() throws Exception {
        String log = trackLog();
        driveChosen();
        signedIn();
        host = AppHost.start(FreshStart.season(FreshStart.copyOfData(), true));
        // Waiting for the connection lets the first sync finish before fileNames and tokens are
        // read.
        host.settleUntil(() -> DriveLogSync.getInstance().connected);

        assertTrue(AppManager.dataSource instanceof DriveLogSync);
        DriveLogSync drive = DriveLogSync.getInstance();
        assertTrue("listed", drive.fileNames.contains(log));
        String listed = drive("?spaces=appDataFolder");
        assertTrue(listed, listed.contains("\"name\":\"" + log + "\""));
        // tokens maps the log's name to the Drive file id used in the download path.
        assertEquals("the same log", Files.readString(new File(files, log).toPath()), drive("/" + drive.tokens.get(log) + "?alt=media"));
    }

    @Test
    public void logsOnDriveComeBackToADeviceWithoutThem() throws Exception {
        String log = trackLog();
        File data = FreshStart.season(FreshStart.copyOfData(), true);
        // Another device of the account saved the log on Drive; this one has none.
        File saved = new File(data, "www.googleapis.com/appDataFolder/" + log);
        saved.getParentFile().mkdirs();
        Files.move(new File(files, log).toPath(), saved.toPath());
        driveChosen();
        signedIn();
        host = AppHost.start(data);
        // Both conditions are needed, because the file can appear before the sync reports that it
        // is connected.
        host.settleUntil(() -> new File(files, log).exists() && DriveLogSync.getInstance().connected);

        assertArrayEquals(Files.readAllBytes(saved.toPath()), Files.readAllBytes(new File(files, log).toPath()));
        host.open("My Tracks");
        // The restored log is read like a local one, and the day's row counts its two runs.
        assertTrue(host.visibleText().contains(dayRow() + "  2 runs"));
    }

    @Test
    public void withoutAGoogleAccountTheLogsStayOnTheDevice() throws Exception {
        String log = trackLog();
        driveChosen();
        host = AppHost.start(FreshStart.season(FreshStart.copyOfData(), true));
        // The prompt came up over the onboarding, and AppHost answered it with its first button,
        // Cancel, then closed the warning that followed.
        assertTrue(cameUp("Saving Logs on Google Drive"));
        assertTrue(cameUp("Unable to Connect with Google Drive"));
        assertTrue(AppManager.dataSource instanceof LocalService);
        // Cancelling the prompt stores 0 in RT-UseCloud, the on-device choice, next to the
        // LocalService data source.
        assertEquals(0, AppPrefs.getStringInt("RT-UseCloud"));
        assertFalse(drive("?spaces=appDataFolder").contains(log));
        assertTrue(new File(files, log).exists());
    }
}
