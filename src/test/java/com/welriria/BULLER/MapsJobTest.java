/*
 * Runs the trail and village maps on the stub data with native graphics on a 400 by 760 dp screen,
 * so MapView paints real pixels that the tests can sample. Trail-map checks turn a map image point
 * into a view point with bitmapToViewPoint, draw the view into a bitmap and count pixels near that
 * point that pass GREEN, RED or BLUE; taps go through the same conversion and are sent as down and
 * up events. The village tests read MapViewFragment's private calloutList by reflection to list
 * callouts and find their views. fresh() calls FreshStart.reset before each test, and stop() ends
 * day when a test built one, because day holds the host, and ends host otherwise.
 */
package com.welriria.BULLER;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;

import com.welriria.apis.MapScrollViewController;
import com.welriria.apis.MapViewFragment;
import com.welriria.apis.SectionedContactAdapter;
import com.welriria.apis.VillageScrollViewController;
import com.welriria.app.LocationService;
import com.welriria.core.MapView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.IntPredicate;

import app.core.AppPrefs;
import app.main.ThemedDialogFragment;
import json.JsonArray;
import json.JsonObject;

/**
 * The trail map (locate mode: lift status rings and trail paths from the feeds, the options popup,
 * lift details, the out-of-map alert) and the village map (contact callouts and the tag filter).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h760dp")
public class MapsJobTest {
    private AppHost host;
    /**
     * Set only by the share test; its TrackFixture owns the host.
     */
    private TrackFixture day;

    @Before
    public void fresh() {
        FreshStart.reset();
    }

    @After
    public void stop() {
        if (day != null) {
            day.stop();
        } else if (host != null) {
            host.stop();
        }
    }

    /**
     * Starts on a season copy of the stub data, opens the Trail Map and settles a second so the
     * feeds have loaded and drawn before the controller is returned.
     */
    private MapScrollViewController openTrailMap() throws IOException {
        host = AppHost.start(FreshStart.season(FreshStart.copyOfData(), true));
        assertTrue(host.open("Trail Map"));
        host.settle(1000);
        return (MapScrollViewController) host.page();
    }

    /** The map view drawn into a bitmap, as the screen shows it. */
    private static Bitmap draw(MapView map) {
        // The bitmap has the view's laid-out size, so view coordinates are pixel coordinates; a
        // view with zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888);
        map.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** How many pixels within half pixels of the map image point (x, y) pass the test. */
    private static int count(Bitmap bitmap, MapView map, float x, float y, int half, IntPredicate test) {
        // Scans a square from at - half to at + half on each axis, at most (2 * half + 1)^2
        // pixels, skipping pixels off the bitmap; for example half 10 around view point (100, 50)
        // checks x 90..110 and y 40..60, 441 pixels.
        PointF at = map.bitmapToViewPoint(x, y);
        int n = 0;
        for (int px = (int) at.x - half; px <= at.x + half; px++) {
            for (int py = (int) at.y - half; py <= at.y + half; py++) {
                if (px >= 0 && py >= 0 && px < bitmap.getWidth() && py < bitmap.getHeight() && test.test(bitmap.getPixel(px, py))) {
                    n++;
                }
            }
        }
        return n;
    }

    /**
     * Each colour test needs a clear margin over the other channels, for example green more than
     * 40 above red and 20 above blue, so pale or blended pixels don't count.
     */
    private static final IntPredicate GREEN = c -> Color.green(c) > Color.red(c) + 40 && Color.green(c) > Color.blue(c) + 20;
    private static final IntPredicate RED = c -> Color.red(c) > Color.green(c) + 60 && Color.red(c) > Color.blue(c) + 60;
    private static final IntPredicate BLUE = c -> Color.blue(c) > 150 && Color.red(c) < 90 && Color.green(c) < 150;

    /** A single tap on the map view at the map image point (x, y). */
    private void tap(MapView map, float x, float y) {
        PointF at = map.bitmapToViewPoint(x, y);
        tapAt(map, at.x, at.y);
    }

    /** A single tap on the map view at the view point (x, y). */
    private void tapAt(MapView map, float x, float y) {
        // A down and an up at the same point 50 ms apart make one tap; idling the looper half a
        // second lets the tap's queued handling run before settle.
        long now = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        host.settle(200);
    }

    private View popup() {
        // The options and tag popups are held in the current document's panels; exactly one must
        // be open, or the assertion fails.
        List<PopupWindow> panels = host.activity.currentDocument.panels;
        assertEquals(1, panels.size());
        return panels.get(0).getContentView();
    }

    @Test
    public void trailMapShowsLiftStatusRingsAndTrailPaths() throws Exception {
        MapScrollViewController map = openTrailMap();
        assertTrue(host.visibleText().startsWith("Trail Map\n"));
        Bitmap shown = draw(map.getMapView());
        // Summit Chair is open (green ring), Learners T-Bar closed (red ring), at their first points.
        assertTrue(count(shown, map.getMapView(), 80, 200, 10, GREEN) > 5);
        assertTrue(count(shown, map.getMapView(), 170, 215, 10, RED) > 5);
        // Village Run is open and groomed, so its path is drawn; Summit Ridge is open but not
        // groomed, so it is not.
        assertTrue(count(shown, map.getMapView(), 95, 180, 3, BLUE) > 10);
        assertEquals(0, count(shown, map.getMapView(), 175, 100, 3, BLUE));
    }

    @Test
    public void optionsPopupSwitchesHideLiftsAndClosedTrails() throws Exception {
        MapScrollViewController map = openTrailMap();
        // Terrain Park is closed: drawn with the red pattern while closed trails are shown.
        assertTrue(count(draw(map.getMapView()), map.getMapView(), 168, 160, 8, RED) > 5);
        // A long click on the map opens the options popup that holds both switches.
        assertTrue(map.getMapView().performLongClick());
        View popup = popup();
        CompoundButton lifts = popup.findViewById(R.id.liftsSwitch);
        CompoundButton closed = popup.findViewById(R.id.closedSwitch);
        assertTrue(lifts.isChecked());
        assertTrue(closed.isChecked());
        // Both switches start on; each click turns one off and saves it to the preference checked
        // next, and the next draw leaves out the lift rings and the closed trail's pattern.
        lifts.performClick();
        closed.performClick();
        assertFalse(AppPrefs.getTrailMapFlag("RT-TrailMapShowsLiftStatus"));
        assertFalse(AppPrefs.getTrailMapFlag("RT-TrailMapShowsClosedTrails"));
        Bitmap shown = draw(map.getMapView());
        assertEquals(0, count(shown, map.getMapView(), 80, 200, 10, GREEN));
        assertEquals(0, count(shown, map.getMapView(), 168, 160, 8, RED));
        // the groomed open trail stays
        assertTrue(count(shown, map.getMapView(), 95, 180, 3, BLUE) > 10);
    }

    @Test
    public void tappingALiftOpensItsDetailsAndElsewhereNothing() throws Exception {
        MapScrollViewController map = openTrailMap();
        // far from every lift line
        tap(map.getMapView(), 200, 60);
        assertNull(host.activity.fragmentManager.findFragmentByTag("LiftDetailAlert"));
        // on the Summit Chair line, between its two points
        tap(map.getMapView(), 115, 130);
        assertNotNull(host.activity.fragmentManager.findFragmentByTag("LiftDetailAlert"));
        AlertDialog dialog = ((ThemedDialogFragment) host.activity.fragmentManager.findFragmentByTag("LiftDetailAlert")).dialog;
        assertTrue(dialog.isShowing());
        assertEquals("Summit Chair", shadowOf(dialog).getTitle().toString());
    }

    /** Saved map places fewer than the maps (the map list grew since): the map still pauses and comes back. */
    @Test
    public void savedPlacesFewerThanTheMapsAreKeptOnPause() throws Exception {
        host = AppHost.start(FreshStart.season(FreshStart.copyOfData(), true));
        // An empty saved context stands for fewer saved places than maps; the map must still open
        // and be the page after toFront.
        AppPrefs.saveXmlDocument(new JsonArray(0), "RT-TrailMapContext");
        assertTrue(host.open("Trail Map"));
        host.settle(1000);
        host.toFront();
        assertTrue(host.page() instanceof MapScrollViewController);
    }

    @Test
    public void aFixOutsideTheMapShowsTheBoundsAlertAndOneInsideClosesIt() throws Exception {
        MapScrollViewController map = openTrailMap();
        Context context = RuntimeEnvironment.getApplication();
        // The fine location permission and an enabled GPS provider must be in place before Locate
        // Me starts LocationService.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(host.activity).clickMenuItem(R.id.menu_locateMe);
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(LocationService.class.getName(), service.getComponent().getClassName());
        // Robolectric records the started service but does not run it, so the service is built
        // from that intent and its start command called here.
        Robolectric.buildService(LocationService.class, service).create().startCommand(0, 1);

        // This fix lies outside the trail map's area, so BoundsAlert opens with the outsideMapArea
        // title.
        shadowOf(locations).simulateLocation(TrackFixture.fix(-37.0, 146.6, 1600, System.currentTimeMillis()));
        host.settle(300);
        Fragment alert = host.activity.fragmentManager.findFragmentByTag("BoundsAlert");
        assertNotNull(alert);
        assertEquals(context.getString(R.string.outsideMapArea), shadowOf((AlertDialog) ((ThemedDialogFragment) alert).dialog).getTitle().toString());

        // the service asks for fixes at most every 500 ms
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // This fix lies inside the area, so the alert closes.
        shadowOf(locations).simulateLocation(TrackFixture.fix(-37.15, 146.435, 1600, System.currentTimeMillis()));
        host.settle(300);
        assertNull(host.activity.fragmentManager.findFragmentByTag("BoundsAlert"));
    }

    @Test
    public void aDaysTrackMapIsSharedAsAPictureThroughTheFileProvider() throws Exception {
        day = TrackFixture.start(false);
        host = day.host;
        day.openMyTracks();
        day.recordADay();
        // Tapping button2d replaces the page with the trail map showing the recorded day.
        host.tap(TrackFixture.findId(host.page().getView(), R.id.button2d));
        MapScrollViewController map = (MapScrollViewController) host.page();
        // the day's run is drawn over the map
        assertTrue(count(draw(map.getMapView()), map.getMapView(), 128, 128, 128, c -> Color.red(c) > 200 && Color.blue(c) > 100 && Color.green(c) < 80) > 20);

        // Sharing starts a chooser wrapping an ACTION_SEND of an image with a runs summary text
        // and the picture as EXTRA_STREAM.
        shadowOf(host.activity).clickMenuItem(R.id.menu_share);
        Intent chooser = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/*", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("1 Runs ("));
        Uri picture = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The uri's authority is the package's file provider, and its last segment names the PNG
        // under getCacheDir, which is how the file is read back here.
        assertEquals("com.welriria.BULLER.fileprovider", picture.getAuthority());
        // the uri names a PNG picture of the map in the app's cache
        byte[] bytes = Files.readAllBytes(new File(RuntimeEnvironment.getApplication().getCacheDir(), picture.getLastPathSegment()).toPath());
        // decodeByteArray gives null for bytes that are not an image, so a non-null bitmap wider
        // than 100 shows a real picture was written.
        Bitmap png = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        assertNotNull(png);
        assertTrue(png.getWidth() > 100);
    }

    @Test
    public void villageMapShowsContactCalloutsFilteredByTag() throws Exception {
        // Starts on the stub data as is, not on a season copy.
        host = AppHost.start(new File("stubs/server/data"));
        assertTrue(host.open("Village Map"));
        VillageScrollViewController village = (VillageScrollViewController) host.page();
        // every contact has a place on the village map and is in season
        assertEquals(List.of("Guest Services", "Ski Patrol", "Summit Cafe", "Village Bakery"), calloutNames(village));
        // the tag popup shows once a day: All, None and the tags of the contacts on this map
        View popup = popup();
        List<String> buttons = new ArrayList<>();
        // getButtonIds covers every tag button slot; unused ones are hidden, so only the visible
        // labels are collected, in slot order.
        for (int id : VillageScrollViewController.getButtonIds()) {
            Button button = popup.findViewById(id);
            if (button.getVisibility() == View.VISIBLE) {
                buttons.add(button.getText().toString());
            }
        }
        assertEquals(List.of("All", "None", "Food", "Services"), buttons);
        ((Button) popup.findViewById(VillageScrollViewController.getButtonIds()[2])).performClick();
        assertEquals("food", AppPrefs.getString("RT-VillageMapContactSet"));
        assertEquals(List.of("Summit Cafe", "Village Bakery"), calloutNames(village));
        ((Button) popup.findViewById(VillageScrollViewController.getButtonIds()[1])).performClick();
        assertTrue(calloutNames(village).isEmpty());
    }

    @Test
    public void tappingAVillageCalloutOpensTheContact() throws Exception {
        host = AppHost.start(new File("stubs/server/data"));
        assertTrue(host.open("Village Map"));
        // Dismissing the tag popup first leaves the map as the only thing receiving the taps.
        host.activity.currentDocument.panels.get(0).dismiss();
        VillageScrollViewController village = (VillageScrollViewController) host.page();
        // a tap beside every callout does nothing
        tap(village.getMapView(), 30, 30);
        assertSame(village, host.page());
        // the callouts are placed when the map draws
        draw(village.getMapView());
        // getHitRect gives the callout's frame in its parent's coordinates, and its centre is
        // tapped as a view point, skipping the image-point conversion.
        Rect hit = new Rect();
        callout(village, "Ski Patrol").getHitRect(hit);
        tapAt(village.getMapView(), hit.exactCenterX(), hit.exactCenterY());
        // A callout tap replaces the map with the contact page, which shows that contact.
        assertTrue(host.page() instanceof SectionedContactAdapter);
        assertTrue(host.visibleText().contains("Ski Patrol"));
    }

    /** The callouts on the map: each a HashMap with the contact ("uDic") and its view ("cview"). */
    @SuppressWarnings("unchecked")
    private static List<HashMap<String, Object>> callouts(MapViewFragment map) throws Exception {
        // calloutList is private, so it is read by reflection; renaming the field makes
        // getDeclaredField throw NoSuchFieldException.
        Field field = MapViewFragment.class.getDeclaredField("calloutList");
        field.setAccessible(true);
        return (List<HashMap<String, Object>>) field.get(map);
    }

    private static List<String> calloutNames(MapViewFragment map) throws Exception {
        List<String> names = new ArrayList<>();
        for (HashMap<String, Object> callout : callouts(map)) {
            names.add(((JsonObject) callout.get("uDic")).getString("name"));
        }
        // Sorted by name so the comparison does not depend on the order the callouts were added.
        names.sort(null);
        return names;
    }

    private static View callout(MapViewFragment map, String name) throws Exception {
        for (HashMap<String, Object> callout : callouts(map)) {
            if (name.equals(((JsonObject) callout.get("uDic")).getString("name"))) {
                return (View) callout.get("cview");
            }
        }
        // A missing callout fails the test with the name that was looked for.
        throw new AssertionError("no callout " + name);
    }
}
