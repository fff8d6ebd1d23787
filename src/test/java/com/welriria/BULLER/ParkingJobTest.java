/*
 * Opens the Parking page through AppHost on a data folder and reads its visible text and its
 * Directions buttons. FreshStart.reset runs before each test. Tests that change the feed first
 * copy the folder with FreshStart.copyOfData, then write or delete the parking feed file in that
 * copy, so the shared folder stays untouched. host is only set once openParking runs, which is why
 * stop checks it for null.
 */
package com.welriria.BULLER;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.welriria.apis.ParkingViewController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;

/**
 * Parking: the car parks of the parking feed with how full they are, and directions to one.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h760dp")
public class ParkingJobTest {
    private AppHost host;

    @Before
    public void fresh() {
        // Runs before every test, ahead of any AppHost start.
        FreshStart.reset();
    }

    @After
    public void stop() {
        // A test that fails before openParking leaves host null.
        if (host != null) {
            host.stop();
        }
    }

    private ParkingViewController openParking(File data) throws Exception {
        host = AppHost.start(data);
        assertTrue(host.open("Parking"));
        // The extra settle lets the page fill before it is read.
        host.settle(500);
        return (ParkingViewController) host.page();
    }

    /** The Directions buttons of the lots, in order. */
    private static List<Button> directions(View view) {
        // Matches by id alone, so every lot's button is included even when it is hidden.
        return AppHost.views(view, v -> v.getId() == R.id.directions);
    }

    @Test
    public void parkingShowsTheFeedsCarParksAndGivesDirections() throws Exception {
        ParkingViewController parking = openParking(new File("stubs/server/data"));
        String text = host.visibleText();
        assertTrue(text.contains("Village Car Park\nCapacity 400 spaces\n32% Full\n"));
        assertTrue(text.contains("Summit Road Car Park\nCapacity 150 spaces\n35% Full\n"));

        // rows take no taps within a second of the last one
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // Index 1 is the second lot shown, the Summit Road one, whose coordinates are checked
        // below.
        directions(parking.getView()).get(1).performClick();
        Intent intent = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        Uri uri = intent.getData();
        assertEquals("www.google.com", uri.getHost());
        assertEquals("driving", uri.getQueryParameter("travelmode"));
        // The destination is latitude and longitude joined by a comma; each is compared to within
        // 1e-4.
        String[] destination = uri.getQueryParameter("destination").split(",");
        assertEquals(-37.1431, Double.parseDouble(destination[0]), 1e-4);
        assertEquals(146.4380, Double.parseDouble(destination[1]), 1e-4);
    }

    @Test
    public void aFullCarParkShowsFullAClosedOneClosedAndAnInactiveOneNothing() throws Exception {
        File data = FreshStart.copyOfData();
        // Three lots cover each case: a count-based lot at 400 of 400, a closed percentage lot and
        // an inactive one.
        FreshStart.write(data, "parking-admin.example/getParkingFeed", "["
                + "{\"name\": \"Village Car Park\", \"isActive\": true, \"isOpen\": true, \"isPercentage\": false,"
                + " \"capacity\": 400, \"spotsFilled\": 400},"
                + "{\"name\": \"Summit Road Car Park\", \"isActive\": true, \"isOpen\": false, \"isPercentage\": true,"
                + " \"capacity\": 150, \"percentageFull\": 20, \"latitude\": -37.1431, \"longitude\": 146.4380},"
                + "{\"name\": \"Overflow Car Park\", \"isActive\": false, \"isOpen\": true, \"isPercentage\": true, \"percentageFull\": 5}]");
        ParkingViewController parking = openParking(data);
        String text = host.visibleText();
        // 400 spotsFilled of a capacity of 400 gives 400 / 400 = 100%, so count-based lots are
        // shown as a percentage.
        assertTrue(text.contains("Village Car Park\nCapacity 400 spaces\n100% Full\n"));
        // isOpen false shows Closed in place of the lot's 20% figure.
        assertTrue(text.contains("Summit Road Car Park\nCapacity 150 spaces\nClosed\n"));
        // isActive false drops the lot entirely, so only two rows and two buttons remain.
        assertFalse(text.contains("Overflow"));
        // a lot without a place offers no directions
        List<Button> buttons = directions(parking.getView());
        // The first lot has no latitude or longitude in this feed, so its button keeps its place
        // in the layout but is hidden.
        assertEquals(View.INVISIBLE, buttons.get(0).getVisibility());
        assertEquals(View.VISIBLE, buttons.get(1).getVisibility());
    }

    @Test
    public void aFailedFeedKeepsTheBundledCarParksAndSaysSo() throws Exception {
        File data = FreshStart.copyOfData();
        // Removing the feed's file makes the fetch fail.
        new File(data, "parking-admin.example/getParkingFeed").delete();
        openParking(data);
        // The toast is the only sign of the failure, and the page still fills.
        assertEquals("Parking information may be incomplete", ShadowToast.getTextOfLatestToast());
        // the bundled document's lots: 120 of 400 and 35%
        String text = host.visibleText();
        // For the count-based lot, 120 / 400 = 0.30 is shown as 30%.
        assertTrue(text.contains("Village Car Park\nCapacity 400 spaces\n30% Full\n"));
        assertTrue(text.contains("Summit Road Car Park\nCapacity 150 spaces\n35% Full\n"));
    }
}
