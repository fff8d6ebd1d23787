/*
 * Runs the app under Robolectric on a prepared data folder and checks push handling from start to
 * screen. Each test begins with freshProcess, which clears the static push state, then starts an
 * AppHost either on a plain data copy or on one with a message history written into it. The
 * history rows are built by row and silentRow and timed by sent relative to now, so day grouping
 * is checked against the clock of the run. Arriving pushes go through push into the app's
 * notification extension. Results are read from the visible text, the dialogs, PushManager's
 * fields and the tags Pushwoosh keeps.
 */
package com.welriria.BULLER;

import static com.welriria.BULLER.ServiceSteps.later;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.messaging.x_2;
import com.pushwoosh.Pushwoosh;
import com.pushwoosh.notification.NotificationServiceExtension;
import com.pushwoosh.notification.PushMessage;
import com.welriria.app.PushWooshManager$RTNotificationServiceExtension;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import app.core.AppManager;
import app.core.AppPrefs;
import app.core.PushManager;

/**
 * Push: registration at the process's start, the Notifications page (the message history of
 * Pushwoosh's API, the topic switches saved as tags) and pushes that arrive while the app is open.
 */
@RunWith(RobolectricTestRunner.class)
public class PushJobTest {
    /**
     * One hour in milliseconds; the history rows are placed at multiples of it before now.
     */
    private static final long HOUR = 3600000L;
    private AppHost host;

    /** Each test is a new process: push registration runs again and no history was loaded. */
    @Before
    public void freshProcess() {
        // These statics keep their values between tests in one JVM, so clearing them is what lets
        // each start register and load the history again.
        FreshStart.reset();
        AppManager.pushRegistered = false;
        PushManager.instance = null;
        // Cleared so the PopupWindow that pushesWhileTheAppIsOpen reads through x_2.g can only
        // come from that test's own push.
        x_2.g = null;
    }

    @After
    public void stop() {
        // host stays null when AppHost.start threw, and then there is nothing to stop.
        if (host != null) host.stop();
    }

    /** Messages that Pushwoosh sent before the server started, as getPushHistory lists them. */
    private File history(String... rows) throws Exception {
        // The history is written into the folder copyOfData returns, and that folder is what the
        // test starts the app with.
        File data = FreshStart.copyOfData();
        File file = new File(data, "cp.pushwoosh.com/json/1.3/getPushHistory");
        // mkdirs creates the nested folders of the request path; its result is ignored, and
        // writeString fails if they still do not exist.
        file.getParentFile().mkdirs();
        // The rows are joined as given into one JSON array, so no rows gives [] and one malformed
        // row makes the whole file malformed, which historyThatCannotBeLoadedShowsAWarning relies
        // on.
        Files.writeString(file.toPath(), "[" + String.join(",", rows) + "]");
        return data;
    }

    private static String row(long agoMillis, String title, String text) {
        // title and text are pasted in without escaping, so they must hold no quote or backslash;
        // sendDate comes from sent, so a row is always placed relative to the moment of the run.
        return "{\"application\":\"BULLER-0000\",\"sendDate\":\"" + sent(agoMillis) + "\",\"content\":{\"default\":\"" + text
                + "\"},\"android_header\":\"" + title + "\",\"android_silent\":false}";
    }

    private static String silentRow(long agoMillis, String data) {
        // data is inserted as raw JSON, so it must be a complete JSON value, such as the dataType
        // objects the grouping test passes.
        return "{\"application\":\"BULLER-0000\",\"sendDate\":\"" + sent(agoMillis) + "\",\"android_silent\":true,\"data\":" + data + "}";
    }

    private static String sent(long agoMillis) {
        // A new formatter each call, fixed to UTC and the US locale; for example an agoMillis of
        // 24 * HOUR yields the current UTC time one day back, in the history's yyyy-MM-dd HH:mm:ss
        // form.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(System.currentTimeMillis() - agoMillis));
    }

    private static void push(String json) throws Exception {
        // Builds the message from the same JSON a push carries and hands it straight to
        // PushWooshManager$RTNotificationServiceExtension, as if it arrived while the app is
        // running.
        NotificationServiceExtension.handleMessage(new PushWooshManager$RTNotificationServiceExtension(), new PushMessage(new JSONObject(json)));
    }

    @Test
    public void notificationsPageShowsTheRecentMessages() throws Exception {
        host = AppHost.start(history(row(1000L, "Snow", "Fresh snow overnight")));
        assertNotNull("registered at start", Pushwoosh.getInstance().getPushToken());
        assertEquals("the topics of the app's API", 4, PushManager.getInstance().topics.items.size());

        assertTrue(host.open("Notifications"));
        String shown = host.visibleText();
        // The row sent one second earlier falls in today's section, which follows the two tab
        // titles in the visible text.
        assertTrue(shown, shown.contains("Recent Messages\nSubscribed Topics\nToday\nSnow\n"));
        assertTrue(shown, shown.contains("Fresh snow overnight"));
    }

    @Test
    public void historyIsGroupedByDayWithoutOldOrUnshownSilentMessages() throws Exception {
        // Worked case: Lifts 24 h ago and the deal 2 s before it both land in Yesterday, the
        // dataType -1 row 4 s before is not shown, Events 72 h ago gets a dated header, and the
        // 20-day-old row falls outside the 14 days.
        host = AppHost.start(history(
                row(24 * HOUR, "Lifts", "Summit chair opens at nine"),
                silentRow(24 * HOUR + 2000L, "{\"dataType\":-2,\"title\":\"Deal\",\"message\":\"Half price lunch\"}"),
                silentRow(24 * HOUR + 4000L, "{\"dataType\":-1,\"configuration\":{}}"),
                row(72 * HOUR, "Events", "Torchlight parade tonight"),
                row(20 * 24 * HOUR, "Snow", "Season opening")));
        host.open("Notifications");
        String shown = host.visibleText();
        // The dated header shows weekday, month name and day in the default locale, so the test
        // builds it the same way for the day three days back.
        String older = new SimpleDateFormat("EEEE LLLL d").format(new Date(System.currentTimeMillis() - 72 * HOUR));
        assertTrue(shown, shown.contains("Yesterday\nLifts\n"));
        // Within a day the newer row comes first: Lifts, sent 2 s after the deal, is above it.
        assertTrue(shown, shown.indexOf("Half price lunch") > shown.indexOf("Summit chair opens at nine"));
        assertTrue(shown, shown.indexOf(older + "\nEvents\n") > shown.indexOf("Half price lunch"));
        assertFalse("older than 14 days", shown.contains("Season opening"));
        assertFalse("only the first section's footer", shown.contains("No messages"));
        // The first day's list holds yesterday's two shown rows and the second the single Events
        // row; the configuration push adds no entry.
        assertEquals("three days, the silent configuration push left out", List.of(2, 1),
                List.of(((json.JsonArray) PushManager.getInstance().tagSets.get(0)).items.size(),
                        ((json.JsonArray) PushManager.getInstance().tagSets.get(1)).items.size()));
    }

    @Test
    public void historyThatCannotBeLoadedShowsAWarning() throws Exception {
        // Wrapped by history, the row becomes [{not json], which cannot be parsed, so the page
        // shows the warning dialog instead of a list.
        host = AppHost.start(history("{not json"));
        host.open("Notifications");
        TextView message = AppHost.findPart(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Unable to retrieve notifications.");
        assertNotNull(message);
    }

    @Test
    public void aTopicSwitchedOffIsSavedAsATagAfterTheDebounce() throws Exception {
        host = AppHost.start(FreshStart.copyOfData());
        host.open("Notifications");
        // The Subscribed Topics tab is the second one; the settle after selecting it lets its
        // switches appear before they are collected.
        View page = host.activity.getCurrentFragment().getView();
        ((TabLayout) page.findViewById(R.id.pushTab)).getTabAt(1).select();
        host.settle(300);
        // Collected in view order, so index 0 is the switch whose tag the test later reads as snow
        // and index 1 the one read as lifts.
        List<CompoundButton> topics = AppHost.views(page, v -> v instanceof CompoundButton);
        assertEquals(4, topics.size());
        assertFalse("no tag is 1 on a new device", topics.get(1).isChecked());

        // Snow and lifts on, a 2.5 s wait, then lifts off again: right after the last click the
        // kept bundle still has lifts at 1, and only after a further 2.5 s do the tags Pushwoosh
        // keeps show snow 1 and lifts 0.
        topics.get(0).performClick();
        topics.get(1).performClick();
        later(host, 2500);
        topics.get(1).performClick();
        assertEquals("not sent before the debounce", 1, PushManager.getInstance().tagsBundle.getInt("lifts", -1));
        later(host, 2500);
        Object[] tags = new Object[1];
        // getTags answers through a callback; the one-element array lets the lambda hand the
        // result out, and the settle gives the callback time to run.
        Pushwoosh.getInstance().getTags(result -> tags[0] = result.getData());
        host.settle(100);
        assertEquals(1, ((com.pushwoosh.tags.TagsBundle) tags[0]).getInt("snow", -1));
        assertEquals(0, ((com.pushwoosh.tags.TagsBundle) tags[0]).getInt("lifts", -1));
    }

    @Test
    public void pushesWhileTheAppIsOpen() throws Exception {
        host = AppHost.start(FreshStart.copyOfData());

        // A silent dataType -1 push carries a configuration: it replaces AppManager.configuration
        // and is saved under RT-ConfigurationDictionary.
        push("{\"silent\":true,\"u\":{\"dataType\":-1,\"configuration\":{\"verifiesEmailAddress\":true,\"updateConfig\":{\"minOSVersionAndroid\":26}}}}");
        host.settle(300);
        assertTrue("a new configuration", AppManager.configuration.getBoolean("verifiesEmailAddress"));
        assertTrue(AppPrefs.getString("RT-ConfigurationDictionary").contains("verifiesEmailAddress"));

        // A silent dataType -2 push with a title and message opens a popup with both texts and an
        // Open button.
        push("{\"silent\":true,\"l\":\"https://feeds.buller.example/deal\",\"u\":{\"dataType\":-2,\"title\":\"Half price lunch\",\"message\":\"Today only\"}}");
        host.settle(300);
        View popup = ((PopupWindow) x_2.g.d).getContentView();
        assertNotNull(AppHost.findPart(popup, "Half price lunch"));
        assertNotNull(AppHost.findPart(popup, "Today only"));
        assertTrue("the link opens", AppHost.find(popup, "Open") instanceof Button);

        // A plain push with a header and title shows an alert with an OK button; with no l value
        // in it, lastUrl stays empty.
        push("{\"header\":\"Lifts\",\"title\":\"Summit chair is open\"}");
        host.settle(300);
        View alert = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(AppHost.findPart(alert, "Summit chair is open"));
        assertTrue(AppHost.find(alert, "OK") instanceof Button);
        assertEquals("no link to open", "", PushManager.lastUrl);
    }
}
