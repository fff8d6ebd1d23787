/*
 * Exercises the contacts screens through AppHost, which starts the activity on a data directory,
 * opens pages by title, taps views by their text and reads back the visible text, started intents
 * and dialogs. Contacts are held in the ContactsManager singleton, so it is cleared both before
 * and after each test. The first two tests use the bundled data directory. The last two write a
 * contacts plist into a fresh copy from FreshStart, so the groups come from that feed. row()
 * climbs from a name's text to the row holding the action buttons, and item() builds bare menu
 * items for the activity's handlers.
 */
package com.welriria.BULLER;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.welriria.apis.SectionedContactAdapter;
import com.welriria.apis.VillageScrollViewController;
import com.welriria.apis.WebViewController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import app.core.ContactsManager;

/**
 * Contacts: the contacts page (groups that open, a tapped contact dialled, the action buttons and
 * the details page), the emergency contact behind the toolbar's cross, and the contacts feed
 * replacing the bundled groups (opening hours of the day, no emergency contact).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h760dp")
public class ContactsJobTest {
    private AppHost host;

    /**
     * The contacts live in a process-wide singleton, and the tests share one process: each test
     * starts as a new process would, and leaves no feed's contacts to the next.
     */
    @Before
    @After
    public void forgetContacts() {
        ContactsManager.instance = null;
    }

    @After
    public void stop() {
        // host stays null when AppHost.start threw, and then there is nothing to stop.
        if (host != null) {
            host.stop();
        }
    }

    /**
     * The job: the groups open on a tap and show their contacts; a tapped contact is dialled, and
     * so is the emergency contact from the toolbar's cross.
     */
    @Test
    public void contactsOpenTheirGroupsAndATapDials() throws IOException {
        host = AppHost.start(new File("stubs/server/data"));
        assertTrue(host.open("Contacts"));
        // Groups start closed, so a contact's name is absent from the text until its group is
        // tapped.
        assertFalse(host.visibleText().contains("Ski Patrol"));
        assertTrue(host.tap("Emergency"));
        // The opened group's contacts and their hours sit between its header and the next group's
        // header, which is why the expected text runs on into Food & Drink.
        assertTrue(host.visibleText().contains("Emergency\nSki Patrol\n8:00–17:00\nFood & Drink"));
        assertTrue(host.tap("Ski Patrol"));
        Intent dial = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:000", dial.getDataString());

        // The emergency contact is offered from the page's menu and, on the tabs, from the
        // toolbar's cross: "Call" dials it, "Call and Show Location" dials it and asks for the
        // position to read out.
        host.activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, host.activity.toolbar.getMenu().findItem(R.id.menu_emergency));
        // Each settle lets queued main-thread work, such as showing the dialog, run before the
        // result is read.
        host.settle(300);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Call Ski Patrol at 000?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The neutral button is the plain call: the next started activity is the dial of 000.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        host.settle(300);
        assertEquals("tel:000", shadowOf(host.activity).getNextStartedActivity().getDataString());

        host.back();
        // android.R.id.home is the toolbar's navigation button, the cross shown on the tabs after
        // going back, and it brings up the same emergency dialog.
        host.activity.onOptionsItemSelected(item(android.R.id.home));
        host.settle(300);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.settle(300);
        assertEquals("tel:000", shadowOf(host.activity).getNextStartedActivity().getDataString());
        assertEquals(1, host.activity.locationShareMode);
    }

    /**
     * A row's buttons follow the contact's fields: a web address opens in the app, a text message
     * and a mail go to the apps that send them; the details page lists the fields and its map row
     * shows the place on the village map.
     */
    @Test
    public void actionButtonsAndDetailsDoWhatTheirFieldsSay() throws IOException {
        host = AppHost.start(new File("stubs/server/data"));
        host.open("Contacts");
        host.tap("Food & Drink");
        host.tap("Services");
        // Summit Cafe: number, url, rect fill the three slots in that order.
        View cafe = row("Summit Cafe");
        // Each button's tag names the field it acts on, so "url" in the first slot confirms that
        // number, url and rect fill the slots in that order.
        assertEquals("url", cafe.findViewById(R.id.b1).getTag());
        host.tap(cafe.findViewById(R.id.b1));
        Fragment web = host.page();
        assertTrue(web instanceof WebViewController);
        assertEquals("https://api.skiapp.example/api/v1/resorts/buller/venues/summit-cafe", web.getArguments().getString("url"));
        assertEquals("Summit Cafe", web.getArguments().getString("pageTitle"));
        host.back();

        // Both groups are tapped again after going back, so their rows are in the list when row()
        // searches for them.
        host.tap("Food & Drink");
        host.tap("Services");
        // The same first slot becomes a text message for Village Bakery and a mail for Guest
        // Services, because each row fills its slots from its own fields.
        host.tap(row("Village Bakery").findViewById(R.id.b1));
        Intent sms = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:0455550102", sms.getDataString());
        host.tap(row("Guest Services").findViewById(R.id.b1));
        assertEquals("mailto:guests@buller.example", shadowOf(host.activity).getNextStartedActivity().getDataString());

        // The accessory image, not one of the b-buttons, is what leads to the details page.
        host.tap(row("Guest Services").findViewById(R.id.cellImageAccessory));
        assertTrue(host.page() instanceof SectionedContactAdapter);
        assertEquals("Details", host.activity.getActionBar().getTitle());
        String details = host.visibleText();
        assertTrue(details, details.contains("Guest Services\nPhone.\n0355550100.  Tap to place a call\nEmail\nguests@buller.example\nMap"));
        assertTrue(host.tap("See location on base area map"));
        assertTrue(host.page() instanceof VillageScrollViewController);
    }

    /**
     * Once the contacts feed has answered, its groups replace the bundled ones: the hours of the
     * day come from the week of opening hours ("Closed" on a closed day), and with no contact
     * marked "emergency" there is neither an emergency menu nor an emergency dialog.
     */
    @Test
    public void theFeedGivesTodaysHoursAndMayHaveNoEmergencyContact() throws IOException {
        // This data has no contact marked emergency, so the cross is tried on the home screen
        // before any page is open.
        host = AppHost.start(feedData());
        host.activity.onOptionsItemSelected(item(android.R.id.home));
        host.settle(300);
        // An empty alert text means the cross brought up no alert.
        assertEquals("", AppHost.alert());
        assertTrue(host.open("Contacts"));
        host.tap("Lodges");
        String text = host.visibleText();
        // Alpine Lodge is closed on all seven days and Snow Gum Lodge is open 09:00–16:00 on all
        // seven, so the lines read Closed and 9:00 AM–4:00 PM on whatever day the test runs.
        assertTrue(text, text.contains("Alpine Lodge\nToday: Closed\nSnow Gum Lodge\nToday: 9:00 AM–4:00 PM"));
        assertFalse(text.contains("Ski Patrol"));
        // findItem gives null when the menu has no such item, so no emergency entry was added.
        assertNull(host.activity.toolbar.getMenu().findItem(R.id.menu_emergency));

        Dialog before = ShadowDialog.getLatestDialog();
        host.activity.onOptionsItemSelected(item(android.R.id.home));
        host.settle(300);
        // Comparing references shows that the latest dialog is still the one from before the tap,
        // so the cross opened nothing.
        assertTrue(ShadowDialog.getLatestDialog() == before);
    }

    /** A feed group that lists no contacts: the Contacts page and the Village Map skip it. */
    @Test
    public void aFeedGroupWithoutContactsIsSkipped() throws IOException {
        FreshStart.reset();
        // The extra group has a section name but no list key, so it lists no contacts.
        host = AppHost.start(feedData("<dict><key>section</key><string>Notices</string></dict>"));
        assertTrue(host.open("Contacts"));
        // The result of this tap is not checked; what matters is that the Lodges group after it
        // still opens and shows its contacts.
        host.tap("Notices");
        host.tap("Lodges");
        assertTrue(host.visibleText(), host.visibleText().contains("Alpine Lodge"));
        // The Village Map reads the same groups, so it must also open with the empty group
        // present.
        assertTrue(host.open("Village Map"));
        assertTrue(host.page() instanceof VillageScrollViewController);
    }

    /** A copy of the stand-in data with a contacts feed: one group, a lodge closed all week and one open every day. */
    private static File feedData() throws IOException {
        // An empty extra group leaves the feed with only the Lodges group.
        return feedData("");
    }

    private static File feedData(String extraGroup) throws IOException {
        File dir = FreshStart.copyOfData();
        StringBuilder closed = new StringBuilder();
        StringBuilder open = new StringBuilder();
        // Seven entries, one per weekday, so whichever day the app takes as today finds an entry
        // of the same kind.
        for (int day = 0; day < 7; day++) {
            closed.append("<dict><key>isOpen</key><false/></dict>");
            open.append("<dict><key>isOpen</key><true/><key>open</key><string>09:00</string><key>close</key><string>16:00</string></dict>");
        }
        // extraGroup is spliced into the contactGroups array as another element after Lodges.
        String feed = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><plist version=\"1.0\"><dict><key>contactGroups</key><array>"
                + "<dict><key>section</key><string>Lodges</string><key>list</key><array>"
                + "<dict><key>name</key><string>Alpine Lodge</string><key>number</key><string>0355550200</string>"
                + "<key>hoursAreActive</key><true/><key>hoursOfOperation</key><array>" + closed + "</array></dict>"
                + "<dict><key>name</key><string>Snow Gum Lodge</string><key>number</key><string>0355550201</string>"
                + "<key>hoursAreActive</key><true/><key>hoursOfOperation</key><array>" + open + "</array></dict>"
                + "</array></dict>" + extraGroup + "</array></dict></plist>";
        // The feed is written to the path that answers the contacts request, inside the copied
        // directory, so the bundled data is never changed.
        Path at = dir.toPath().resolve("contacts.example/getContactsDictionary");
        Files.createDirectories(at.getParent());
        Files.write(at, feed.getBytes(StandardCharsets.UTF_8));
        return dir;
    }

    /** The row of the contact list that shows the name. */
    private View row(String name) {
        View view = AppHost.find(host.activity.findViewById(R.id.fragmentContainer), name);
        // The row is the nearest ancestor of the name's view that contains a b1 button.
        while (view.findViewById(R.id.b1) == null) {
            view = (View) view.getParent();
        }
        return view;
    }

    private MenuItem item(int id) {
        // A menu item that carries only the given id, for calling the activity's handlers
        // directly.
        return new org.robolectric.fakes.RoboMenuItem(id);
    }
}
