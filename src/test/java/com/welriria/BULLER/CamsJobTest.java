/*
 * Each test starts the app, opens the Webcams page on the server data or on a copy with its own
 * webcam feed, and inspects the CamViewController's image cells. The cells are found by their
 * cellImage id in drawing order. Bitmaps are compared by identity with entries in WebcamManager's
 * bitmapCache, cam_image0 and cam_image1 for the first and second cells, so a cell must show
 * exactly the cached image. Native graphics mode gives real bitmap sizes, which the width check
 * needs.
 */
package com.welriria.BULLER;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;


import com.welriria.apis.CamViewController;
import com.welriria.apis.CamViewController2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

import app.core.AppPrefs;
import app.core.WebcamManager;

/**
 * The webcams: the list from the webcam feed with each cam's image, a cam full screen, the
 * live/still toggle of a cam with a stream, and the placeholder of a cam whose image fails.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h760dp")
public class CamsJobTest {
    private AppHost host;

    @Before
    public void fresh() {
        FreshStart.reset();
    }

    @After
    public void stop() {
        // host is null when a test failed before starting the app.
        if (host != null) {
            host.stop();
        }
    }

    private CamViewController openCams(File data) throws Exception {
        host = AppHost.start(data);
        assertTrue(host.open("Webcams"));
        // An extra second lets the cam images arrive after the page is up.
        host.settle(1000);
        // The cast fails the test at once if Webcams opened some other page.
        return (CamViewController) host.page();
    }

    /** The image cells of the cam list, one a cam, in order. */
    private static List<ImageView> cells(View view) {
        return AppHost.views(view, v -> v.getId() == R.id.cellImage);
    }

    private static Bitmap shown(ImageView view) {
        // The cell must hold a BitmapDrawable; any other drawable fails with a cast error.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void webcamsShowTheFeedsImagesAndOpenOneFullScreen() throws Exception {
        CamViewController cams = openCams(new File("stubs/server/data"));
        // The newline after each name makes these match whole lines, not parts of longer texts.
        assertTrue(host.visibleText().contains("Summit\n"));
        assertTrue(host.visibleText().contains("Village\n"));
        List<ImageView> cells = cells(cams.getView());
        assertEquals(2, cells.size());
        // each cell shows its cam's image as the webcam host sent it
        assertSame(WebcamManager.getInstance().bitmapCache.get("cam_image0"), shown(cells.get(0)));
        assertSame(WebcamManager.getInstance().bitmapCache.get("cam_image1"), shown(cells.get(1)));
        assertEquals(160, shown(cells.get(0)).getWidth());

        // tap waits past the list's one-second guard before tapping the cell.
        host.tap(cells.get(0));
        CamViewController2 cam = (CamViewController2) host.page();
        assertEquals("Summit", cam.titleView.getText().toString());
        // The full-screen view shows the same bitmap object instead of loading it again.
        assertSame(shown(cells.get(0)), shown(cam.imageView));
        // a still cam has no live view to switch to
        assertEquals(View.GONE, cam.modeButton.getVisibility());
        cam.getView().findViewById(R.id.closeButton).performClick();
        host.settle(500);
        // Closing goes back to the list page, not out of the app.
        assertTrue(host.page() instanceof CamViewController);
    }

    @Test
    public void aCamThatFailsToLoadShowsThePlaceholderUnlessItHasOne() throws Exception {
        File data = FreshStart.copyOfData();
        // The feed is replaced by three cams: Summit with a missing image, an inactive cam, and
        // Village with a missing image but a placeholderUrl.
        FreshStart.write(data, "webcam-feed.example/getWebcamFeed", "["
                + "{\"name\": \"Summit\", \"staticImageUrl\": \"https://webcam-feed.example/cams/gone.png\", \"isActive\": true},"
                + "{\"name\": \"Closed Cam\", \"staticImageUrl\": \"https://webcam-feed.example/cams/summit.png\", \"isActive\": false},"
                + "{\"name\": \"Village\", \"staticImageUrl\": \"https://webcam-feed.example/cams/gone.png\","
                + " \"placeholderUrl\": \"https://webcam-feed.example/cams/village.png\", \"isActive\": true}]");
        CamViewController cams = openCams(data);
        // an inactive cam is left out
        assertFalse(host.visibleText().contains("Closed Cam"));
        List<ImageView> cells = cells(cams.getView());
        assertEquals(2, cells.size());
        // Summit's image is not there: the app's placeholder shows and the row takes no taps
        assertSame(CamViewController.getPlaceholder(cams), shown(cells.get(0)));
        assertFalse(cells.get(0).isEnabled());
        // Village's image is not there either, but the feed names a placeholder image
        assertNotNull(WebcamManager.getInstance().bitmapCache.get("cam_image1"));
        assertSame(WebcamManager.getInstance().bitmapCache.get("cam_image1"), shown(cells.get(1)));
    }

    @Test
    public void aCamWithAStreamTogglesBetweenLiveAndStill() throws Exception {
        File data = FreshStart.copyOfData();
        // A single cam with both a still image and a streamingUrl.
        FreshStart.write(data, "webcam-feed.example/getWebcamFeed", "["
                + "{\"name\": \"Summit\", \"staticImageUrl\": \"https://webcam-feed.example/cams/summit.png\","
                + " \"streamingUrl\": \"https://webcam-feed.example/live/summit.m3u8\", \"isActive\": true}]");
        CamViewController cams = openCams(data);
        host.tap(cells(cams.getView()).get(0));
        CamViewController2 cam = (CamViewController2) host.page();
        assertEquals(View.VISIBLE, cam.modeButton.getVisibility());
        // the hint shows on the first live cam only
        AlertDialog hint = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Video Cams", shadowOf(hint).getTitle().toString());
        // The flag is already set once the hint shows.
        assertTrue(AppPrefs.getTrailMapFlag("RT-CamsVideoNoteShown"));

        // Going live hides the still image and shows the player, and the title gains a ◉ mark.
        cam.modeButton.performClick();
        assertEquals(View.VISIBLE, cam.playerView.getVisibility());
        assertEquals(View.GONE, cam.imageView.getVisibility());
        assertEquals("Summit ◉", cam.titleView.getText().toString());
        // A second press returns to the still image and the plain title.
        cam.modeButton.performClick();
        assertEquals(View.GONE, cam.playerView.getVisibility());
        assertEquals(View.VISIBLE, cam.imageView.getVisibility());
        assertEquals("Summit", cam.titleView.getText().toString());
    }
}
