/*
 * Exercises page navigation through AppHost. Selecting the bottom navigation's -1 item clears the
 * fragments and shows tabList, whose rows come from the activity's pageList JSON entries. Tapping
 * a row or a menu item opens the matching controller as the current page. Helpers then read that
 * page's WebView through Robolectric shadows, for the loaded URL or the inline HTML, and read the
 * latest dialog for its title. Shortcuts are checked both as published ShortcutInfo and as intents
 * delivered through the activity controller's newIntent.
 */
package com.welriria.BULLER;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.welriria.apis.AcknowledgementsViewController;
import com.welriria.apis.ProfileRowsAdapter;
import com.welriria.apis.TrackViewController;
import com.welriria.apis.TrailsViewController;
import com.welriria.apis.WebListViewController;
import com.welriria.apis.WebViewController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.core.AppManager;
import app.core.DateUtils;
import json.JsonArray;
import json.JsonObject;

/**
 * The pages: the main menu (about, help), the page list ("More") and the pages it opens
 * (web links with a bundled PDF and a bundled page, a web page, the acknowledgements, the trail
 * lists of the season), and the app shortcuts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h760dp")
public class PagesJobTest {
    /**
     * Built before each test and stopped after it, so every test starts on its own host.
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
     * The job: "More" takes the pages away and shows the page list; a tapped row opens its page
     * (the web links; a page of an unknown controller opens nothing), whose bundled PDF is copied to the cache and handed to a PDF viewer, and
     * whose bundled page opens in the app.
     */
    @Test
    public void morePageListOpensTheWebLinks() {
        // A page entry whose controller no class answers to. put takes the value before the key,
        // as the later getString("controllerName") lookups show.
        JsonObject unknown = new JsonObject();
        unknown.put("NoSuchViewController", "controllerName");
        unknown.put("title_links", "baseTitle");
        // Appended last, so its row index is pageList.size() - 1 in the click below.
        host.activity.pageList.add(unknown);
        // Selecting id -1 is how the test reaches More: every page fragment is removed and the
        // list is shown.
        host.activity.bottomNavigation.setSelectedItemId(-1);
        host.settle(500);
        assertTrue(host.activity.fragmentManager.getFragments().isEmpty());
        assertEquals(View.VISIBLE, host.activity.tabList.getVisibility());
        // A page whose controller the app does not know opens nothing: the list stays.
        host.activity.tabList.performItemClick(null, host.activity.pageList.size() - 1, 0);
        host.settle(500);
        assertTrue(host.activity.fragmentManager.getFragments().isEmpty());
        // Finds the row by controller name rather than by index, so the order of the list does not
        // matter.
        tapPage("WebListViewController");
        assertTrue(host.page() instanceof WebListViewController);
        assertTrue(host.visibleText().contains("Snow Report\nTrail Guide (PDF)\nAlpine Resort Code"));

        // The PDF row starts another app's viewer instead of opening a page, hence the
        // started-intent checks and the list page staying current.
        assertTrue(host.tap("Trail Guide (PDF)"));
        Intent pdf = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, pdf.getAction());
        assertEquals("application/pdf", pdf.getType());
        // A content URI together with the read-grant flag lets the receiving viewer open a file
        // that sits in this app's private cache.
        assertEquals("content", pdf.getData().getScheme());
        assertTrue((pdf.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The cached copy is named after the row title plus .pdf. A nonzero length shows the
        // bundled file's bytes were written, not just an empty file created.
        assertTrue(new File(host.activity.getCacheDir(), "Trail Guide (PDF).pdf").length() > 0);
        assertTrue(host.page() instanceof WebListViewController);

        assertTrue(host.tap("Alpine Resort Code"));
        // Bundled pages load from the app's assets through the android_asset file URL.
        assertEquals("file:///android_asset/help/Code_AU.html", loadedUrl());
    }

    /**
     * The main menu: the help item opens the resort code of the season, the name item the
     * acknowledgements, whose accessory shows a licence as inline HTML.
     */
    @Test
    public void mainMenuShowsHelpAndAcknowledgements() {
        // The help item picks its page from the session's season code, so the expected URL is
        // built the same way.
        host.menu(R.id.help_code);
        assertEquals("file:///android_asset/help/" + AppManager.session.getCode() + ".html", loadedUrl());
        // Leaves the help page before the next menu item is used.
        host.back();

        assertEquals("Name: Buller", host.activity.toolbar.getMenu().findItem(R.id.about_name).getTitle().toString());
        host.menu(R.id.about_name);
        assertTrue(host.page() instanceof AcknowledgementsViewController);
        assertTrue(host.visibleText().contains("OkHttp\nZXing\nKotlin\nDejaVu Fonts"));
        // Moves the main looper on by 1.1 s, past the one-second window in which rows ignore taps.
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        // The accessory, not the row itself, opens the licence. row() climbs from the title text
        // to the view that holds the accessory.
        row("ZXing").findViewById(R.id.cellImageAccessory).performClick();
        host.settle(500);
        assertEquals("ZXing", host.page().getArguments().getString("pageTitle"));
        // The licence is loaded as an HTML string, so the check reads the last loadDataWithBaseURL
        // data rather than a URL.
        String html = shadowOf(webView()).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("Copyright ZXing authors") && html.contains("Apache License") && html.contains("https://github.com/zxing/zxing"));
    }

    /**
     * The trail lists of the season (cross-country in winter, bike and hike in summer) come from
     * their documents, easiest first; a tapped trail shows its details and the info menu the
     * document's note.
     */
    @Test
    public void trailListsShowTheirDocumentsTrails() {
        // Walks every page entry so the test follows the season. Only entries with a propertyList
        // document and a Run, Bike or Hike controller are checked.
        for (Object item : host.activity.pageList.items) {
            JsonObject page = (JsonObject) item;
            if (page.getString("propertyList") == null || !page.getString("controllerName").matches("(Run|Bike|Hike)ViewController")) {
                continue;
            }
            assertTrue(host.open(page.getString("fragmentTitle")));
            assertTrue(host.page() instanceof TrailsViewController);
            // Loads the same document the page reads, so the expected values come from the data
            // rather than being fixed in the test.
            JsonObject document = (JsonObject) DateUtils.loadPlist(null, page.getString("propertyList"));
            JsonObject group = (JsonObject) ((JsonArray) document.get("trailGroups")).get(0);
            String easiest = null;
            // Minimum search over the first group's trails: the lowest level wins, and on a tie
            // the earlier trail stays because the comparison is strict. For example, levels 2, 1,
            // 1 pick the second trail.
            int level = Integer.MAX_VALUE;
            for (Object trail : ((JsonArray) group.get("trails")).items) {
                if (((JsonObject) trail).getInt("level") < level) {
                    level = ((JsonObject) trail).getInt("level");
                    easiest = ((JsonObject) trail).getString("name");
                }
            }
            // The group heading followed directly by the easiest trail shows that the list is
            // sorted easiest first.
            assertTrue(host.visibleText().contains(group.getString("name") + "\n" + easiest + "\n"));

            host.menu(R.id.menu_info);
            AlertDialog note = (AlertDialog) ShadowDialog.getLatestDialog();
            // The info dialog's message must equal the document's iNote exactly.
            assertEquals(document.getString("iNote"), ((TextView) note.findViewById(android.R.id.message)).getText().toString());
            // Closes the note so the trail tap and the next list in the loop start with no dialog
            // open.
            host.closeDialogs();

            assertTrue(host.tap(easiest));
            // The details page is checked by type and by the action bar title, which takes the
            // trail's name.
            assertTrue(host.page() instanceof ProfileRowsAdapter);
            assertEquals(easiest, host.activity.getActionBar().getTitle());
            assertTrue(host.visibleText().contains("\nDistance\n"));
        }
    }

    /**
     * The app publishes its "Check for Update" shortcut; the shortcut's link asks the store, and
     * the tracking shortcut opens My Tracks and starts tracking, which first asks for the location.
     */
    @Test
    public void shortcutsArePublishedAndOpenTheirPages() {
        // Only dynamic shortcuts are searched. The update shortcut is found by its id, so its
        // place in the list does not matter.
        List<ShortcutInfo> shortcuts = host.activity.getSystemService(ShortcutManager.class).getDynamicShortcuts();
        ShortcutInfo update = null;
        for (ShortcutInfo shortcut : shortcuts) {
            if (shortcut.getId().equals("id1")) {
                update = shortcut;
            }
        }
        assertNotNull(update);
        assertEquals("Check for Update", update.getShortLabel().toString());
        assertEquals("buller://shortcut/update", update.getIntent().getDataString());

        // Passes the shortcut's own intent through newIntent, as if it were launched while the app
        // runs, to check the link end to end.
        host.controller.newIntent(update.getIntent());
        host.settle(500);
        // The store check answers with a dialog, which here is titled as up to date.
        assertEquals("App is up to date", dialogTitle());
        host.closeDialogs();

        host.controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("buller://shortcut/start_tracking")));
        // A longer settle here, since tracking opens a page and then requests a permission.
        host.settle(1000);
        assertTrue(host.page() instanceof TrackViewController);
        // Starting tracking asks for fine location first.
        assertEquals(android.Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(host.activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    /** Taps the row of the page list that opens the controller. */
    private void tapPage(String controllerName) {
        // Linear search by controllerName; the first match is tapped. With no match the method
        // returns without tapping, and the caller's type check then fails.
        for (int i = 0; i < host.activity.pageList.size(); i++) {
            if (controllerName.equals(((JsonObject) host.activity.pageList.get(i)).getString("controllerName"))) {
                host.activity.tabList.performItemClick(null, i, i);
                host.settle(500);
                return;
            }
        }
    }

    private WebView webView() {
        // Reads the view with the webview id from the current page's layout.
        return (WebView) host.page().getView().findViewById(R.id.webview);
    }

    private String loadedUrl() {
        // Checks the page type first, so a wrong page fails here instead of in the shadow lookup.
        assertTrue(host.page() instanceof WebViewController);
        return shadowOf(webView()).getLastLoadedUrl();
    }

    private String dialogTitle() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // String.valueOf turns a null title into the text "null" rather than throwing.
        return String.valueOf(shadowOf(dialog).getTitle());
    }

    private View row(String text) {
        View view = AppHost.find(host.page().getView(), text);
        // Climbs parents until a view contains the accessory image. The first such ancestor is
        // taken as the whole row.
        while (view.findViewById(R.id.cellImageAccessory) == null) {
            view = (View) view.getParent();
        }
        return view;
    }
}
