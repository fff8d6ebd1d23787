/*
 * Robolectric tests of the Trails page, each started by trailsPage, which launches a FeedsFixture,
 * opens the page through its host and returns the visible text. The fixture is kept in app so stop
 * can close it after every test. The tests then use it to drive the search view, tap rows, go
 * back, rewrite or remove the trails feed and wait for the refresh. Most checks compare only the
 * end of the visible text, so rows above the checked areas don't affect them.
 */
package com.welriria.BULLER;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.SearchView;


import com.welriria.apis.MapScrollViewController;
import com.welriria.apis.ProfileRowsAdapter;

import app.core.TrailStatusManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The Trails page (winter): trails grouped by area with their status, the search, a trail's
 * profile or map, and the refresh.
 */
@RunWith(RobolectricTestRunner.class)
public class TrailsJobTest {
    /**
     * Key under which the fixture holds the trails feed; the refresh test reads, rewrites and
     * removes it through app.
     */
    private static final String TRAILS = "api.skiapp.example/api/v1/resorts/_/trails";
    private FeedsFixture app;

    @After
    public void stop() {
        // app stays null if trailsPage never ran or FeedsFixture.start threw, and then there is
        // nothing to stop.
        if (app != null) {
            app.stop();
        }
    }

    private String trailsPage() throws Exception {
        app = FeedsFixture.start(true);
        assertTrue(app.host.open("Trails"));
        return app.host.visibleText();
    }

    @Test
    public void trailsPageGroupsTrailsByArea() throws Exception {
        String text = trailsPage();
        // the title carries the newest update time of the feed
        assertTrue(text, text.startsWith("Trails (Jul 10, 7:55 AM)\n"));
        // areas in their sort order; an open trail that is neither groomed nor natural shows its
        // conditions
        assertTrue(text, text.endsWith("Village\nVillage Run\nTerrain Park\nSummit\nSummit Ridge\nPacked\n"));
    }

    @Test
    public void searchShowsOnlyTheTrailsWhoseNameHasTheQuery() throws Exception {
        trailsPage();
        SearchView search = (SearchView) app.host.activity.toolbar.getMenu().findItem(R.id.action_search).getActionView();
        // false sets the query without submitting it, so the list must filter on the typed text
        // alone; settle then gives the filter time to apply before the text is read.
        search.setQuery("RIDGE", false);
        app.host.settle(300);
        assertTrue(app.host.visibleText().endsWith("Summit\nSummit Ridge\nPacked\n"));
        // An empty query must bring every area and trail back.
        search.setQuery("", false);
        app.host.settle(300);
        assertTrue(app.host.visibleText().endsWith("Village\nVillage Run\nTerrain Park\nSummit\nSummit Ridge\nPacked\n"));
    }

    @Test
    public void aTrailWithADescriptionOpensItsProfileAndOneWithAPathItsMap() throws Exception {
        trailsPage();
        assertTrue(app.host.tap("Summit Ridge"));
        assertTrue(app.host.page() instanceof ProfileRowsAdapter);
        // the description shows as a page of its own
        assertTrue(shadowOf(FeedsFixture.webView(app.host.page().getView())).getLastLoadDataWithBaseURL().data.contains("Wind-affected near the top"));
        assertTrue(app.host.back());
        assertTrue(app.host.tap("Village Run"));
        assertTrue(app.host.page() instanceof MapScrollViewController);
        assertEquals("Village Run", app.host.page().getArguments().getString("pageTitle"));
    }

    @Test
    public void refreshShowsTheChangedFeedAndAFailedOneWarns() throws Exception {
        trailsPage();
        // Only the feed's "packed" value changes, so after the refresh Summit Ridge should read
        // Powder instead of Packed.
        app.write(TRAILS, app.read(TRAILS).replace("\"packed\"", "\"powder\""));
        shadowOf(app.host.activity).clickMenuItem(R.id.menu_generalrefresh);
        // Waits until TrailStatusManager reports it is no longer loading, instead of waiting a
        // fixed time.
        app.host.settleUntil(() -> !TrailStatusManager.getInstance().loading);
        assertTrue(app.host.visibleText().endsWith("Summit Ridge\nPowder\n"));
        assertFalse(FeedsFixture.toast().contains("Trail status"));
        // With the feed gone the same refresh must raise the incomplete-status toast, which the
        // successful refresh above must not show.
        app.remove(TRAILS);
        shadowOf(app.host.activity).clickMenuItem(R.id.menu_generalrefresh);
        app.host.settleUntil(() -> !TrailStatusManager.getInstance().loading);
        assertEquals("Trail status information may be incomplete", FeedsFixture.toast());
    }
}
