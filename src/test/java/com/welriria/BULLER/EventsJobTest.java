/*
 * Drives the app under Robolectric against feed data on disk to check the Events page and the home
 * screen's notices. Every test resets shared state through FreshStart.reset() first. Each test
 * then starts an AppHost, either on the shared data directory or on a copy it rewrites, and stop()
 * ends that host afterwards. Event tests reach the page through openEvents. Notice tests work on
 * the home screen right after start. The push test hands a message to the push extension and then
 * works with the popup it shows.
 */
package com.welriria.BULLER;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.x_2;
import com.pushwoosh.notification.PushMessage;
import com.welriria.apis.EventSection;
import com.welriria.apis.HomeViewController;
import com.welriria.apis.WebViewController;
import com.welriria.app.PushWooshManager$RTNotificationServiceExtension;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import app.core.EventRepository;
import app.core.NoticeManager;
import json.JsonObject;

/**
 * Events: the events of the events feed by month (today's first), and one event's page; and the
 * home screen's notices: the notice button with its page, and a push popup.
 */
@RunWith(RobolectricTestRunner.class)
// Native graphics reads a cached event image through a FileDescriptor field that Java 17 keeps
// closed (it needs --add-opens java.base/java.io); the legacy bitmaps decode it without.
@GraphicsMode(GraphicsMode.Mode.LEGACY)
@Config(qualifiers = "w400dp-h760dp")
public class EventsJobTest {
    /**
     * Set only once a test starts the app; it stays null if a test fails before that, which is why
     * stop() checks it.
     */
    private AppHost host;

    @Before
    public void fresh() {
        FreshStart.reset();
    }

    @After
    public void stop() {
        if (host != null) {
            host.stop();
        }
    }

    private void openEvents(File data) throws Exception {
        host = AppHost.start(data);
        // Fails at once if the Events entry cannot be opened, so no later check runs on the wrong
        // page.
        assertTrue(host.open("Events"));
        host.settle(500);
    }

    @Test
    public void eventsShowTheFeedsEventsByMonthAndOpenOne() throws Exception {
        openEvents(new File("stubs/server/data"));
        assertTrue(host.visibleText().startsWith("Events\n"));
        // Events are grouped under a month header, each shown as its title and then its start day.
        assertTrue(host.visibleText().contains("July\nTorchlight Parade\nSat, Jul 17\n"));

        host.tap("Torchlight Parade");
        EventSection event = (EventSection) host.page();
        assertEquals("Sat, Jul 17", event.getArguments().getString("pageTitle"));
        // the event's image, its title and its link
        assertEquals(3, event.numberOfRowsInSection(0));
        assertTrue(host.visibleText().contains("Torchlight Parade"));
        // The event's rows sit in the first RecyclerView under the page; with its three rows, the
        // last child is the link row.
        ViewGroup rows = AppHost.<ViewGroup>views(event.getView(), v -> v instanceof RecyclerView).get(0);
        View detail = rows.getChildAt(rows.getChildCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        detail.performClick();
        host.settle(500);
        WebViewController web = (WebViewController) host.page();
        // Tapping the link row opens a web page whose "url" argument is the event's link.
        assertEquals("https://feeds.buller.example/events/torchlight", web.getArguments().getString("url"));
    }

    /** Turning the device on an event's page starts the app again at Home, as every start does. */
    @Test
    public void turningTheDeviceOnAnEventShowsHome() throws Exception {
        openEvents(new File("stubs/server/data"));
        host.tap("Torchlight Parade");
        // recreate() replaces the activity as turning the device does. host.activity must then
        // point at the new one, or later calls would reach the destroyed one.
        host.controller.recreate();
        host.activity = host.controller.get();
        host.settle(500);
        assertTrue(host.page() instanceof HomeViewController);
    }

    @Test
    public void aPastEventIsNotListedAndTodaysComesFirstOnce() throws Exception {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        day.setTimeZone(TimeZone.getTimeZone("Australia/Melbourne"));
        // The test works in Melbourne time so that "today" matches the day the page groups by.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("Australia/Melbourne"));
        String today = day.format(calendar.getTime());
        calendar.add(Calendar.DATE, -3);
        String past = day.format(calendar.getTime());
        calendar.add(Calendar.DATE, 1);
        // With today as T, past is T−3 and pastEnd is T−2, so that event ended two days ago.
        String pastEnd = day.format(calendar.getTime());
        calendar.add(Calendar.DATE, 62);
        // later is T−2+62 = T+60. No month has more than 31 days, so later always falls in a later
        // month than today.
        String later = day.format(calendar.getTime());
        // LLLL gives the full stand-alone month name in the default locale, as the month header
        // shows it.
        String laterMonth = new SimpleDateFormat("LLLL", Locale.getDefault()).format(calendar.getTime());
        File data = FreshStart.copyOfData();
        // The events are written out of date order, so the order the page shows comes from the
        // app, not from the file.
        FreshStart.write(data, "feeds.buller.example/events.json", "{\"events\": [{\"Site\": \"buller\", \"Events\": ["
                + event("Ski School Race", later, later)
                + "," + event("Learn to Ski Week", past, pastEnd)
                + "," + event("Apres Ski", today, today) + "]}]}");
        openEvents(data);
        String text = host.visibleText();
        assertFalse(text.contains("Learn to Ski Week"));
        // Today's group must come before the later month's group.
        assertTrue(text.indexOf("Today\nApres Ski\n") < text.indexOf(laterMonth + "\nSki School Race\n"));
        // Equal first and last positions mean Apres Ski is listed once: it is not shown again
        // under its month.
        assertEquals(text.indexOf("Apres Ski"), text.lastIndexOf("Apres Ski"));
        // Two groups, Today and the later month; the ended event makes none.
        assertEquals(2, EventRepository.getInstance().eventGroups.items.size());
        assertEquals("Today", ((JsonObject) EventRepository.getInstance().eventGroups.get(0)).getString("sectionTitle"));
    }

    private static String event(String title, String start, String end) {
        return "{\"Title\": \"" + title + "\", \"Link\": \"\", \"Description\": \"" + title + " for all ages.\","
                + " \"StartDate\": \"" + start + "\", \"EndDate\": \"" + end + "\", \"ImageLink\": \"/events/images/torchlight.png\"}";
    }

    @Test
    public void aFailedFeedSaysTheEventsMayBeIncomplete() throws Exception {
        File data = FreshStart.copyOfData();
        // With the feed file deleted the events load fails, and the page warns with a toast and
        // keeps no groups.
        new File(data, "feeds.buller.example/events.json").delete();
        openEvents(data);
        assertEquals("Event information may be incomplete", ShadowToast.getTextOfLatestToast());
        assertEquals(0, EventRepository.getInstance().eventGroups.items.size());
    }
    @Test
    public void theHomeNoticeButtonOpensTheNoticesPage() throws Exception {
        host = AppHost.start(new File("stubs/server/data"));
        View notice = host.activity.findViewById(R.id.noticeButton);
        // The shared data holds an active notice, so the button shows straight after start.
        assertEquals(View.VISIBLE, notice.getVisibility());
        // the notice has an image, which takes the place of its title
        ImageView image = host.activity.findViewById(R.id.noticeImage);
        // 120 is the width of the notice image in the shared data.
        assertEquals(120, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        image.performClick();
        host.settle(500);
        WebViewController web = (WebViewController) host.page();
        assertEquals("https://feeds.buller.example/events/torchlight", web.getArguments().getString("url"));
        // The web page takes its title from the notice, not from the page it loads.
        assertEquals("Parade", web.getArguments().getString("pageTitle"));
    }

    @Test
    public void aNoticePastItsEndDateShowsNoButton() throws Exception {
        File data = FreshStart.copyOfData();
        // A notice with a fixed end date that the test takes to be already over.
        FreshStart.write(data, "notices.example/getNoticeDictionary", "{\"popupDictionary\": {\"title\": \"Opening Day\","
                + " \"url\": \"https://feeds.buller.example/events/opening\", \"startDate\": \"2025-06-01T00:00:00+10:00\","
                + " \"endDate\": \"2025-06-14T00:00:00+10:00\"}}");
        host = AppHost.start(data);
        assertFalse(NoticeManager.getInstance().isNoticeActive());
        // An inactive notice removes the button from the layout (GONE), not merely hides it.
        assertEquals(View.GONE, host.activity.findViewById(R.id.noticeButton).getVisibility());
    }

    @Test
    public void aSilentPushShowsThePopupWhoseOpenButtonOpensItsLink() throws Exception {
        host = AppHost.start(new File("stubs/server/data"));
        // The push is marked silent and carries its link under "l" and its title and message under
        // "u".
        JSONObject push = new JSONObject().put("silent", true).put("l", "https://feeds.buller.example/events/torchlight")
                .put("u", new JSONObject().put("dataType", -2).put("title", "Fireworks Tonight").put("message", "From 8 pm above the village."));
        // The extension must report the message as handled.
        assertTrue(new PushWooshManager$RTNotificationServiceExtension().onMessageReceived(new PushMessage(push)));
        host.settle(300);
        PopupWindow popup = (PopupWindow) x_2.g.d;
        assertTrue(popup.isShowing());
        View content = popup.getContentView();
        assertTrue(AppHost.find(content, "Fireworks Tonight") != null);
        assertTrue(AppHost.find(content, "From 8 pm above the village.") != null);
        // Open closes the popup and opens the push's "l" link in a web page.
        AppHost.find(content, "Open").performClick();
        host.settle(500);
        assertFalse(popup.isShowing());
        WebViewController web = (WebViewController) host.page();
        assertEquals("https://feeds.buller.example/events/torchlight", web.getArguments().getString("url"));
    }
}
