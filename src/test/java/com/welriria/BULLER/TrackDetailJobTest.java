/*
 * Tests the My Tracks pages that show a recorded day, each on a fresh winter TrackFixture with My
 * Tracks already open. Most tests first record a day through the fixture: tracking on, one Summit
 * Chair ride, one run down, tracking off. They then open the day and check the detail text, the
 * KML and GPX files passed to a share chooser, the pixels drawn by the 2D and 3D maps, the replay
 * bead's moves and deletion by swipe. GraphicsMode NATIVE makes Robolectric draw real pixels,
 * which the map tests count.
 */
package com.welriria.BULLER;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.welriria.apis.BaseTableFragment;
import com.welriria.apis.MapScrollViewController;
import com.welriria.apis.TrackDetailController;
import com.welriria.apis.TrackMapFragment;
import com.welriria.apis.TrackViewController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.core.AppManager;
import app.core.LocationTracker;
import app.core.TrackLogManager;
import app.mapui.SwipeButton;
import app.mapui.SwipeToDeleteCallback;
import json.JsonArray;
import json.JsonObject;

/**
 * The day's logs of My Tracks: a log's runs, sent as KML or GPX, shown on the 2D and 3D maps, and
 * deleted by swiping its row.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TrackDetailJobTest {
    /**
     * One test replaces this with a summer fixture, and stop() stops whichever fixture is current.
     */
    private TrackFixture app;

    @Before
    public void start() throws Exception {
        app = TrackFixture.start(false);
        app.openMyTracks();
    }

    @After
    public void stop() {
        app.stop();
    }

    /** The file in the app's cache that a share intent sends. */
    private String sent(String suffix) throws Exception {
        // getNextStartedActivity takes the intent off Robolectric's queue, so each call checks the
        // share that followed the last one.
        Intent chooser = shadowOf(app.host.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
        // The sent file is found by name suffix in the cache directory rather than through the
        // stream Uri. The first file whose name ends in "-Tracks" plus the suffix is read as
        // UTF-8.
        for (File file : AppManager.appContext.getCacheDir().listFiles()) {
            if (file.getName().endsWith("-Tracks" + suffix)) {
                return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            }
        }
        throw new AssertionError("No " + suffix + " file");
    }

    @Test
    public void aDaysLogListsItsRunAndSendsItAsKmlAndGpx() throws Exception {
        app.recordADay();
        // Tapping the row's accessory opens that day's detail page.
        app.host.tapAccessory("Today:  1 run");
        assertTrue(app.host.page() instanceof TrackDetailController);
        String page = app.host.visibleText();
        // The run drops from TOP_ALT 1740 m to BASE_ALT 1420 m, 320 m. At 3.28084 ft per metre
        // that is 1049.9 ft, shown as 1,050 ft.
        assertTrue(page, page.contains("Vertical: 1,050 ft; Surface:"));
        assertTrue(page, page.contains("1,050 ft\nFrom Summit Chair\n"));

        JsonObject run = (JsonObject) ((JsonArray) ((TrackDetailController) app.host.page()).log.get("logRuns")).get(0);
        // The run's start and end are inclusive indexes into the track. For example, start 21 and
        // end 45 give 25 points.
        int points = run.getInt("trackEndPoint") - run.getInt("trackStartPoint") + 1;
        app.host.tap("Email as KML Document");
        String kml = sent(".kml");
        assertTrue(kml, kml.startsWith("<?xml") && kml.contains("<name>Run 1</name>") && kml.endsWith("</kml>"));
        // The space-separated tokens between the coordinates tags must number the run's points,
        // one per fix.
        assertEquals(points, kml.substring(kml.indexOf("<coordinates>"), kml.indexOf("</coordinates>")).trim().split(" ").length);

        app.host.tap("Email as GPX Document");
        String gpx = sent(".gpx");
        assertTrue(gpx, gpx.contains("<trk><name>Summit Chair</name><number>0</number>") && gpx.endsWith("</gpx>"));
        // Splitting on "<trkpt " gives one piece more than it has matches, hence the minus one.
        assertEquals(points, gpx.split("<trkpt ").length - 1);
    }

    /** In summer a day's walks are split into tracks where the fixes jump more than 100 m. */
    @Test
    public void summerTracksSplitWhereTheFixesJump() throws Exception {
        app.stop();
        // The winter fixture started by start() is stopped above before this summer one starts, so
        // only one host runs.
        app = TrackFixture.start(false, true);
        app.openMyTracks();
        app.switchTrackingOn();
        for (int walk = 0; walk < 2; walk++) {
            for (int i = 0; i < 10; i++) {
                // Each fix moves 0.00036° of latitude, about 40 m, so a walk of 10 fixes covers 9
                // × 40 = 360 m, about 0.2 mi, in 90 s. The second walk is 0.004° of longitude
                // east, about 355 m at this latitude. That jump exceeds 100 m and starts a new
                // track.
                app.feed(TrackFixture.BASE_LAT + 0.00036 * i, TrackFixture.BASE_LON + 0.004 * walk, 1500);
            }
        }
        // Turning the switch off ends the day's logging, after which the Today box shows both
        // tracks.
        app.host.tap(TrackFixture.findId(app.host.page().getView(), R.id.switchButton));
        assertTrue(app.host.visibleText(), app.host.visibleText().contains("Today:  2 tracks\nDistance: 0.4 mi\nTime: 0 hr 3 min"));

        app.host.tapAccessory("Today:  2 tracks");
        String page = app.host.visibleText();
        assertTrue(page, page.contains("Distance\n1 ("));
        // Each track has its own row with its number, distance and time.
        assertTrue(page, page.contains(")  0.2 mi\n0 hr 1 min\n2 ("));
    }

    /** The Today box's button opens today's log, or says why there is none. */
    @Test
    public void todaysButtonOpensTodaysLogOrSaysWhyNot() {
        // With tracking off, the Today box's button explains why there is nothing to open.
        app.host.tap(TrackFixture.findId(app.host.page().getView(), R.id.button));
        assertTrue(AppHost.alert(), AppHost.alert().contains("You must turn tracking on to record your runs."));
        app.host.press(AlertDialog.BUTTON_POSITIVE);

        app.switchTrackingOn();
        app.host.tap(TrackFixture.findId(app.host.page().getView(), R.id.button));
        assertTrue(AppHost.alert(), AppHost.alert().contains("No runs have been completed today."));
        app.host.press(AlertDialog.BUTTON_POSITIVE);

        app.rideSummitChair();
        app.skiToBase();
        // saveCurrentLog writes the day's log while tracking stays on.
        TrackLogManager.INSTANCE.saveCurrentLog();
        app.host.settle(300);
        app.host.tap(TrackFixture.findId(app.host.page().getView(), R.id.button));
        assertTrue(app.host.page() instanceof TrackDetailController);
        assertEquals("Today's Tracks", app.host.page().getArguments().getString("pageTitle"));
    }

    /** Swiping a day away asks first: Cancel keeps it, Delete removes its file and its row. */
    @Test
    public void deletingADayAsksFirst() {
        app.recordADay();
        // The log file's name comes from the tracker's session date.
        File log = new File(AppManager.filesDir, TrackLogManager.fileNameFor(LocationTracker.getInstance().sessionDate));
        assertTrue(log.exists());

        swipeAway("Today:  1 run");
        assertTrue(AppHost.alert(), AppHost.alert().contains("Really delete tracks for Today?"));
        app.host.press(AlertDialog.BUTTON_NEGATIVE);
        // Cancel leaves the file in place.
        assertTrue(log.exists());

        swipeAway("Today:  1 run");
        app.host.press(AlertDialog.BUTTON_POSITIVE);
        assertFalse(log.exists());
        assertNull(TrackLogManager.INSTANCE.getTodayLog());
        assertEquals(0, LocationTracker.getInstance().track.items.size());
        // Delete clears the file, today's cached log, the tracker's points in memory and the row.
        assertNull(app.host.visibleText(), AppHost.findPart(app.host.page().getView(), "Today:  1 run"));
    }

    /** Swipes the row that shows the text to the left and taps the Delete button it uncovers. */
    private void swipeAway(String text) {
        View row = AppHost.row(AppHost.findPart(app.host.page().getView(), text));
        // The row's parent is the RecyclerView, whose adapter position identifies the holder.
        RecyclerView list = (RecyclerView) row.getParent();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(list.getChildAdapterPosition(row));
        SwipeToDeleteCallback swipe = BaseTableFragment.getSwipeHelper((TrackViewController) app.host.page());
        // Draws the row swiped fully left, which lays out its Delete button in buttonsCache. The
        // canvas size does not depend on the row, unlike in the tickets test.
        swipe.onChildDraw(new Canvas(Bitmap.createBitmap(400, 800, Bitmap.Config.ARGB_8888)), list, holder, -row.getWidth(), 0, 1, true);
        swipe.swipePosition = holder.getAdapterPosition();
        ((SwipeButton) ((List<?>) swipe.buttonsCache.get(swipe.swipePosition)).get(0)).clickHandler.removeSwipedRow();
        app.host.settle(300);
    }

    /**
     * The 2D map draws the day's run; the 3D map (offered on devices with AR) opens and places the
     * globe over the rendering stand-in, which draws nothing; Google Earth is missing, which the
     * app says.
     */
    @Test
    public void aDaysMapsOpen() {
        // These static flags are shared by every test of the run, and arSupported is set back to
        // false further down.
        AppManager.arSupported = true;
        TrackMapFragment.assetsReady = false;
        app.recordADay();
        // Reopened, so the day's row offers its 2D and 3D buttons.
        app.host.open("My Tracks");
        app.host.tap(AppHost.findPart(app.host.page().getView(), "2D"));
        assertTrue(app.host.page() instanceof MapScrollViewController);
        assertEquals("Today's Tracks", app.host.page().getArguments().getString("pageTitle"));
        View map = app.host.page().getView();
        Bitmap drawn = Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888);
        map.draw(new Canvas(drawn));
        int trail = 0;
        for (int x = 0; x < drawn.getWidth(); x += 2) {
            for (int y = 0; y < drawn.getHeight(); y += 2) {
                int pixel = drawn.getPixel(x, y);
                // Every second pixel is sampled each way, a quarter of the map. It is counted when
                // red is above 200, green below 80 and blue above 120, the colour this test takes
                // as the drawn trail.
                trail += Color.red(pixel) > 200 && Color.green(pixel) < 80 && Color.blue(pixel) > 120 ? 1 : 0;
            }
        }
        // More than 50 such samples means the day's run was drawn.
        assertTrue("trail pixels " + trail, trail > 50);

        app.host.open("My Tracks");
        app.host.tap(AppHost.findPart(app.host.page().getView(), "3D"));
        assertTrue(app.host.page() instanceof TrackMapFragment);
        // Opening the 3D map writes TerrainBase.jpg to TrackMapFragment.outputDir.
        assertTrue(new File(TrackMapFragment.outputDir, "TerrainBase.jpg").exists());
        Bitmap terrain = BitmapFactory.decodeFile(new File(TrackMapFragment.outputDir, "TerrainBase.jpg").getPath());
        int lifts = 0;
        for (int x = 0; x < terrain.getWidth(); x++) {
            for (int y = 0; y < terrain.getHeight(); y++) {
                int pixel = terrain.getPixel(x, y);
                // Pixels with red and green above 200 and blue below 160 are counted as lift lines
                // on the terrain image.
                lifts += Color.red(pixel) > 200 && Color.green(pixel) > 200 && Color.blue(pixel) < 160 ? 1 : 0;
            }
        }
        assertTrue("lift line pixels " + lifts, lifts > 100);
        // No log under the "ModelRenderable" tag counts as the globe placed in the scene.
        assertEquals("the globe is placed in the scene", 0, ShadowLog.getLogsForTag("ModelRenderable").size());
        AppManager.arSupported = false;

        app.host.open("My Tracks");
        app.host.tapAccessory("Today:  1 run");
        app.host.tap("View in Google Earth");
        // Robolectric's package manager has no Google Earth installed, so the app shows its alert.
        assertTrue(AppHost.alert(), AppHost.alert().contains("To use this feature you must have Google Earth installed."));
    }

    /** Replay (the 2D map's menu) carries the bead from point to point of the day's track. */
    @Test
    public void replayMovesTheBeadAlongTheDaysTrack() throws Exception {
        app.recordADay();
        app.host.open("My Tracks");
        app.host.tap(AppHost.findPart(app.host.page().getView(), "2D"));
        MapScrollViewController map = (MapScrollViewController) app.host.page();
        // onOptionsItemSelected returns true when the page handles the replay item.
        assertTrue(map.onOptionsItemSelected(new RoboMenuItem(R.id.map_replay)));
        // beadImage is private and read by reflection, so renaming the field breaks this test.
        Field bead = MapScrollViewController.class.getDeclaredField("beadImage");
        bead.setAccessible(true);
        Canvas canvas = new Canvas(Bitmap.createBitmap(app.host.page().getView().getWidth(), app.host.page().getView().getHeight(), Bitmap.Config.ARGB_8888));
        List<Rect> visited = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            // Each step's animation ends on a draw after its time, which queues the next step.
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
            // The draw after three seconds ends the current step's animation.
            app.host.page().getView().draw(canvas);
            // Runs the next step that the draw queued.
            ShadowLooper.idleMainLooper();
            Rect now = ((Drawable) bead.get(map)).getBounds();
            if (!visited.contains(now)) {
                // The bounds are copied so that a later move of the bead cannot change an entry
                // already stored.
                visited.add(new Rect(now));
            }
        }
        // Eight steps must carry the bead to at least three distinct places.
        assertTrue("bead positions " + visited, visited.size() >= 3);
    }
}
