/*
 * Tests the Tickets page against server data that each test copies for itself. Every test resets
 * the app, drops the TicketManager singleton, copies the data directory and starts the app on the
 * Tickets page. Codes go in through the Create Ticket dialog by way of enter and create. The tests
 * then check the visible text, the saved "RT-Tickets" preference document and TicketManager's
 * list. One test rewrites the copied server file between two openings of the page, one stops the
 * server, and the last drives the list's swipe callback by hand.
 */
package com.welriria.BULLER;

import static com.welriria.BULLER.AppHost.alert;
import static com.welriria.BULLER.ServiceSteps.later;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.welriria.apis.BaseTableFragment;
import com.welriria.apis.TicketDialogFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import app.core.AppPrefs;
import app.core.TicketManager;
import app.mapui.SwipeButton;
import app.mapui.SwipeToDeleteCallback;

/**
 * Tickets: a lift ticket saved by its code (the ticket service of the app's API answers it), its
 * status refreshed, its code shown for the lift, and swiped away.
 */
@RunWith(RobolectricTestRunner.class)
public class TicketsJobTest {
    private AppHost host;
    /**
     * Each test gets its own copy, so the status test's edit of the server's tickets file cannot
     * change what a later test is answered.
     */
    private File data;

    @Before
    public void start() throws Exception {
        FreshStart.reset();
        // All tests of the run share the app's singletons, so clearing this keeps a ticket list
        // from an earlier test from carrying over.
        TicketManager.instance = null;
        data = FreshStart.copyOfData();
        host = AppHost.start(data);
        // open returns false when no page has that title, so the test stops here instead of
        // failing later on unrelated text.
        assertTrue(host.open("Tickets"));
    }

    @After
    public void stop() {
        host.stop();
    }

    /** Types the code into the Create Ticket dialog; answers its Create button. */
    private Button enter(String code) {
        assertTrue(host.tap("Create Ticket From Ticket Code"));
        // The tap just opened the Create Ticket dialog, so it is the latest dialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.ticketCode)).setText(code);
        // The button is returned unclicked so that a caller can check whether the typed code
        // enables it before pressing it.
        return dialog.getButton(DialogInterface.BUTTON_POSITIVE);
    }

    private void create(String code) {
        enter(code).performClick();
        // Gives the request to the ticket service and the page's update time to finish before the
        // caller asserts on them.
        host.settle(1000);
    }

    @Test
    public void aTicketCreatedFromItsCodeShowsItsCodeForTheLift() throws Exception {
        // Entered in lower case; the page and the saved document show it in upper case.
        create("bul26day015");
        String shown = host.visibleText();
        // The whole visible text is the failure message, so a failing run shows what the page did
        // show.
        assertTrue(shown, shown.contains("Saved Tickets\nAdult 3 Day Lift Ticket\nAlex Lee [BUL26DAY015]\nUsed 1 day of 3\nTap to open your Direct-To-Lift code"));
        // The ticket is also written to the preference document, not only held in memory.
        assertTrue("kept", AppPrefs.getXmlDocument("RT-Tickets").toString().contains("BUL26DAY015"));

        assertTrue(host.tap("Used 1 day of 3\nTap to open your Direct-To-Lift code"));
        // The ticket dialog is found by its fragment tag, so a change of that tag breaks this
        // lookup.
        TicketDialogFragment shownTicket = (TicketDialogFragment) host.activity.fragmentManager.findFragmentByTag("showTicket");
        String text = alert();
        assertTrue(text, text.contains("Adult 3 Day Lift Ticket\nUsed 1 day of 3\n"));
        // The serial number is shown under the holder's name, and it differs from the ticket code.
        assertTrue(text, text.contains("Alex Lee\n04-2A9F-3B02"));
        // The code image's pixels are read out as ARGB ints and handed to ZXing's luminance source
        // and binarizer.
        Bitmap code = ((BitmapDrawable) ((ImageView) shownTicket.getDialog().findViewById(R.id.codeImage)).getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        BinaryBitmap scanned = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)));
        // The QR code holds the serial number, not the ticket code that was typed.
        assertEquals("the lift's scanner reads the serial number", "04-2A9F-3B02", new QRCodeReader().decode(scanned).getText());
    }

    @Test
    public void onlyAKnownElevenCharacterCodeIsSaved() {
        Button create = enter("bul26day01");
        // Ten characters leave Create disabled.
        assertFalse("ten characters", create.isEnabled());
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.ticketCode)).setText("bul26-day01");
        // Eleven characters with a hyphen are still refused, so the length alone does not enable
        // the button.
        assertFalse("not alphanumeric", create.isEnabled());
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.ticketCode)).setText("bul26day999");
        // The code has the right shape, so Create is enabled even though the server knows no such
        // ticket.
        assertTrue(create.isEnabled());
        create.performClick();
        host.settle(1000);
        assertTrue(alert().contains("No ticket has this code."));
        // A code the server does not know adds nothing to the list.
        assertEquals(0, TicketManager.getInstance().tickets.size());
        // The error alert must be closed, or the next tap on Create Ticket would not reach the
        // page.
        host.closeDialogs();

        create("BUL26SEA001");
        // The same code in lower case counts as a duplicate, so the comparison ignores case.
        create("bul26sea001");
        assertTrue(alert().contains("This ticket is already in your list."));
        // The duplicate is refused and the list keeps one ticket.
        assertEquals(1, TicketManager.getInstance().tickets.size());
    }

    @Test
    public void statusIsRefreshedFromTheServerWhenThePageShows() throws Exception {
        create("bul26day015");
        File tickets = new File(data, "api.skiapp.example/api/v1/tickets");
        // The status is changed in the copied server file. If the searched text, spacing included,
        // is not found, replace changes nothing and the asserts below fail.
        Files.writeString(tickets.toPath(), Files.readString(tickets.toPath()).replace("\"ACTIVE\", \"daysUsed\": 1", "\"BLOCKED\", \"daysUsed\": 2"));
        host.back();
        // Leaving the page and opening it again is what makes it ask the server for the new
        // status.
        host.open("Tickets");
        String shown = host.visibleText();
        assertTrue(shown, shown.contains("Alex Lee [BUL26DAY015]\nThis ticket cannot be used. Please see Guest Services."));
        // A blocked ticket offers no code to open.
        assertFalse("no code to open", shown.contains("Tap to open"));
        assertEquals("BLOCKED", TicketManager.getInstance().tickets.get(0).status);
    }

    @Test
    public void aServiceThatCannotBeReachedIsReported() {
        // With the server down, the request behind create fails.
        host.server.stop();
        create("bul26day015");
        assertTrue(alert(), alert().contains("The ticket service could not be reached."));
        // A failed request saves nothing.
        assertEquals(0, TicketManager.getInstance().tickets.size());
    }

    /**
     * The stand-in ItemTouchHelper tracks no gesture, so the test does what it would at the end of
     * a swipe to the left: the list's callback draws the row swiped open (which lays out its Delete
     * button) and holds that row; then a tap on the button goes through the callback's gestures.
     */
    @Test
    public void aSavedTicketIsSwipedAway() {
        create("bul26day015");
        // Two tickets, so the test can check that only the swiped one goes.
        create("bul26sea001");
        BaseTableFragment page = (BaseTableFragment) host.activity.getCurrentFragment();
        SwipeToDeleteCallback swipe = BaseTableFragment.getSwipeHelper(page);
        View row = AppHost.row(AppHost.findPart(page.getView(), "Alex Lee"));
        RecyclerView.ViewHolder holder = swipe.recyclerView.findViewHolderForAdapterPosition(swipe.recyclerView.getChildAdapterPosition(row));
        // A dX of minus the row width draws the row swiped fully to the left, and actionState 1 is
        // ItemTouchHelper's swipe state. The canvas is one pixel wider than the row and 2000 high,
        // so the uncovered button fits. The draw fills buttonsCache for this position.
        swipe.onChildDraw(new Canvas(Bitmap.createBitmap(row.getWidth() + 1, 2000, Bitmap.Config.ARGB_8888)), swipe.recyclerView, holder,
                -row.getWidth(), 0, 1, false);
        swipe.swipePosition = holder.getAdapterPosition();
        // These are the fields the callback's gesture path reads: the swiped position and the
        // buttons cached for it by the draw above.
        swipe.buttons = (java.util.List) swipe.buttonsCache.get(swipe.swipePosition);
        android.graphics.RectF button = ((SwipeButton) swipe.buttons.get(0)).bounds;
        long now = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at the button's centre make a tap for the gesture detector.
        swipe.gestureDetector.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, button.centerX(), button.centerY(), 0));
        swipe.gestureDetector.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, button.centerX(), button.centerY(), 0));
        // Gives the queued removal 400 ms to run before the checks.
        later(host, 400);

        assertEquals(1, TicketManager.getInstance().tickets.size());
        assertEquals("BUL26SEA001", TicketManager.getInstance().tickets.get(0).ticketCode);
        assertFalse(host.visibleText().contains("Alex Lee"));
        // The saved document is rewritten without the removed ticket.
        assertFalse("kept without it", AppPrefs.getXmlDocument("RT-Tickets").toString().contains("BUL26DAY015"));
    }
}
