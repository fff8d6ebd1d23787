/*
 * Starts on the server data as it is and checks that the bottom bar follows the barItems of the
 * session's masterViews, with More appended, and that Home is the first page shown.
 */
package com.welriria.BULLER;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welriria.apis.HomeViewController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.core.AppManager;
import json.JsonArray;
import json.JsonObject;

/** The app starts from its launcher as the start command runs it: the bar comes from MasterViews and Home shows. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private AppHost host;

    @Before
    public void start() throws Exception {
        host = AppHost.start(new File("stubs/server/data"));
    }

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void barComesFromMasterViewsAndHomeShows() {
        List<String> expected = new ArrayList<>();
        JsonArray barItems = (JsonArray) AppManager.session.masterViews.get("barItems");
        for (Object item : barItems.items) {
            // Each baseTitle is a string name, turned into its text through
            // AppManager.getStringByName.
            expected.add(AppManager.getStringByName(((JsonObject) item).getString("baseTitle")));
        }
        // The bar ends with a More item beyond those in barItems.
        expected.add("More");
        assertEquals(expected, host.barTitles());
        assertTrue(host.page() instanceof HomeViewController);
        // Chains Required is text the Home page shows from the server data.
        assertTrue(host.visibleText().contains("Chains Required"));
    }
}
