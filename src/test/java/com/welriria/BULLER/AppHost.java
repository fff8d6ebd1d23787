/*
 * Drives the app inside Robolectric for the tests. start brings up a local AppServer on a free
 * port, points the app at it through the ServerRoute system property, runs the startup
 * initializers and sets up TabViewController, then settles and dismisses any first-start dialogs.
 * settle and settleUntil pump the main looper while OkHttp calls drain, the tap, press and menu
 * helpers act and then settle, and the find and text helpers search only visible views. stop must
 * run after each test to tear down the activity, the server and the property.
 */
package com.welriria.BULLER;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.startup.InitializationProvider;

import com.welriria.activity.TabViewController;
import com.welriria.net.ServerRoute;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Predicate;

import app.core.RemoteLoader;
import json.JsonObject;
import okhttp3.Dispatcher;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import server.AppServer;

/**
 * The host's part of a start: Robolectric stands in for the device. It starts the stand-in server
 * on a free loopback port, points the app at it, runs the manifest's initializers (Robolectric does
 * not create the startup provider by itself) and starts the launcher activity. Its helpers work
 * the screens as a user would and read what they show, for every test.
 */
public final class AppHost {
    public AppServer server;
    public ActivityController<TabViewController> controller;
    public TabViewController activity;

    public static AppHost start(File dataDir) throws IOException {
        return start(dataDir, null);
    }

    /** The same start, with the server given what other devices posted (posts) before the app starts. */
    public static AppHost start(File dataDir, Consumer<AppServer> posts) throws IOException {
        AppHost host = new AppHost();
        // Port 0 lets the system pick a free port; the real one is read back through server.url().
        host.server = AppServer.start(0, dataDir);
        if (posts != null) {
            posts.accept(host.server);
        }
        // Set before any app code runs, so the first requests already go to this server.
        System.setProperty(ServerRoute.PROPERTY, host.server.url());
        // Runs the androidx startup initializers under the app's provider authority before the
        // activity exists.
        Robolectric.setupContentProvider(InitializationProvider.class, "com.welriria.BULLER.androidx-startup");
        // setup takes the activity through create, start, resume and visible.
        host.controller = Robolectric.buildActivity(TabViewController.class).setup();
        host.activity = host.controller.get();
        // Up to 1.5 s lets the first feeds load before any dialog is looked at.
        host.settle(1500);
        host.closeDialogs();
        return host;
    }

    /**
     * A first start shows the onboarding pages as a dialog above Home; the host prints what it
     * shows and closes it as a user would: Back, or the dialog's first button when Back is off.
     */
    public void closeDialogs() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Loops over stacked dialogs, since closing one may reveal or open another.
        while (dialog != null && dialog.isShowing()) {
            System.out.print("---- dialog ----\n" + text(dialog.getWindow().getDecorView()));
            // Back comes first; a dialog that ignores Back is still showing afterwards.
            dialog.onBackPressed();
            settle(300);
            if (dialog.isShowing()) {
                // The first visible Button in drawing order is taken, whatever its label.
                List<Button> buttons = views(dialog.getWindow().getDecorView(), v -> v instanceof Button && v.getVisibility() == View.VISIBLE);
                if (!buttons.isEmpty()) {
                    buttons.get(0).performClick();
                    settle(300);
                }
            }
            Dialog next = ShadowDialog.getLatestDialog();
            // Seeing the same latest dialog again means nothing new opened; stopping here keeps a
            // dialog that will not close from looping forever.
            if (next == dialog) {
                break;
            }
            dialog = next;
        }
    }

    /**
     * Runs the main looper while the server's answers come back on OkHttp's threads, for up to
     * millis, or until neither OkHttp nor the main looper has had work for 200 ms.
     */
    public void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        int calm = 0;
        do {
            ShadowLooper.idleMainLooper();
            // OkHttp's dispatcher is checked only once the app's client exists; before that only
            // the looper counts.
            Dispatcher http = RemoteLoader.getClientReady() ? RemoteLoader.client.dispatcher() : null;
            boolean busy = http != null && http.runningCallsCount() + http.queuedCallsCount() > 0
                    || !ShadowLooper.shadowMainLooper().isIdle();
            // calm counts quiet passes in a row, and any busy pass resets it; four 50 ms passes
            // make the 200 ms.
            calm = busy ? 0 : calm + 1;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // Restores the interrupt flag, so the loop still ends by time and callers can see
                // the interrupt.
                Thread.currentThread().interrupt();
            }
        } while (calm < 4 && System.currentTimeMillis() < end);
        // One more idle runs what was posted during the last sleep.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Runs the app until done holds (a load has finished, a post was taken), as the server's
     * answers come back, and for ten seconds at most: a busy machine answers later.
     */
    public void settleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        // done is tested before each pass, so a condition that is already true costs only the
        // final settle.
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            settle(100);
        }
        // The extra settle lets the work that made done true finish. A timeout fails nothing here,
        // so the caller's asserts report it.
        settle(100);
    }

    /** The titles of the bottom bar's items, in order. */
    public List<String> barTitles() {
        List<String> titles = new ArrayList<>();
        Menu menu = activity.bottomNavigation.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            titles.add(String.valueOf(menu.getItem(i).getTitle()));
        }
        return titles;
    }

    /** Opens a bar item by its title, or else a page of the page list by its title. */
    public boolean open(String title) {
        Menu menu = activity.bottomNavigation.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            // Titles match ignoring case, in both the bar and the page list.
            if (title.equalsIgnoreCase(String.valueOf(menu.getItem(i).getTitle()))) {
                activity.bottomNavigation.setSelectedItemId(menu.getItem(i).getItemId());
                // Waits up to ten seconds, ending early once the page's loads are quiet.
                settle(10000);
                return true;
            }
        }
        for (Object item : activity.pageList.items) {
            JsonObject page = (JsonObject) item;
            if (title.equalsIgnoreCase(page.getString("fragmentTitle"))) {
                // A page of the list is built and shown directly, not by tapping its row.
                Fragment fragment = activity.createPageFragment(page);
                activity.showFragment(fragment);
                settle(10000);
                return true;
            }
        }
        return false;
    }

    /**
     * Taps the shown text in the dialog on top, or else in the pages (the last one drawn when it
     * shows twice), or the view around it that takes taps. False when the text does not show.
     */
    public boolean tap(String text) {
        Dialog dialog = dialog();
        // With a dialog showing, only its window is searched; otherwise only the page container,
        // so the bar and toolbar are never tapped this way.
        View view = find(dialog != null ? dialog.getWindow().getDecorView() : activity.findViewById(R.id.fragmentContainer), text);
        return view != null && tap(view);
    }

    /**
     * Taps the view, or the nearest one around it that takes taps (an item of a list, such as the
     * choices of a dialog), a second after the last tap as a person would: the lists ignore a tap
     * that follows another within a second. False when nothing around it takes taps.
     */
    public boolean tap(View view) {
        // Advances the looper's clock 1.1 s, past the lists' one-second guard, and runs what falls
        // due.
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        // Climbs parents until one takes clicks or is a CompoundButton, stopping at a list row or
        // at the root.
        while (!view.hasOnClickListeners() && !(view instanceof CompoundButton) && view.getParent() instanceof View
                && !(view.getParent() instanceof AbsListView)) {
            view = (View) view.getParent();
        }
        if (view.hasOnClickListeners() || view instanceof CompoundButton) {
            view.performClick();
        } else if (view.getParent() instanceof AbsListView) {
            AbsListView list = (AbsListView) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        } else {
            // Reached at the root with no view on the way that takes taps.
            return false;
        }
        settle(10000);
        return true;
    }

    /** Taps the detail arrow of the list row that shows the text (or a text that holds it). */
    public void tapAccessory(String text) {
        View view = findPart(activity.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("No \"" + text + "\" shown");
        }
        // Climbs from the matching text to the first ancestor that holds a cellImageAccessory,
        // which is the row containing the text.
        while (view.findViewById(R.id.cellImageAccessory) == null) {
            view = (View) view.getParent();
        }
        tap(view.findViewById(R.id.cellImageAccessory));
    }

    /** The dialog on top, or null when none shows. */
    public static Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Walks from the last shown to the first, so the newest dialog still showing wins over
        // older ones.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** The text of the dialog on top, "" when none shows. */
    public static String alert() {
        Dialog dialog = dialog();
        return dialog != null ? text(dialog.getWindow().getDecorView()) : "";
    }

    /** Presses the button of the dialog on top that has the text. */
    public void press(String button) {
        TextView found = find(dialog().getWindow().getDecorView(), button);
        // find may land on a plain TextView with the same text. Only a Button counts, and the
        // error quotes the dialog's text to show what was there.
        if (!(found instanceof Button)) {
            throw new AssertionError("No button \"" + button + "\" in " + alert());
        }
        tap(found);
    }

    /** Presses a button (AlertDialog.BUTTON_POSITIVE ...) of the alert on top. */
    public void press(int button) {
        // Goes through tap, so it waits out the one-second guard and settles afterwards.
        tap(((AlertDialog) dialog()).getButton(button));
    }

    /** Chooses a toolbar menu item, as a tap on it would: the activity first, then the page. */
    public void menu(int id) {
        MenuItem item = activity.toolbar.getMenu().findItem(id);
        if (item == null) {
            // The id's resource name makes the failure readable.
            throw new AssertionError("No menu item " + RuntimeEnvironment.getApplication().getResources().getResourceName(id));
        }
        // FEATURE_OPTIONS_PANEL marks this as an options-menu choice, the route a toolbar tap
        // takes.
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
        settle(10000);
    }

    /** Chooses the toolbar menu item (also one of a submenu) that has the title. */
    public void menu(String title) {
        MenuItem item = findItem(activity.toolbar.getMenu(), title);
        if (item == null) {
            throw new AssertionError("No menu item " + title);
        }
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
        settle(10000);
    }

    private static MenuItem findItem(Menu menu, String title) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (title.equals(String.valueOf(item.getTitle()))) {
                return item;
            }
            // Depth-first: a submenu is searched as soon as its item is reached, so a match in an
            // earlier submenu wins over a later top-level item.
            if (item.hasSubMenu() && findItem(item.getSubMenu(), title) != null) {
                return findItem(item.getSubMenu(), title);
            }
        }
        return null;
    }

    /** The app goes to the background and comes to the front again. */
    public void toFront() {
        // Pause and stop as when the app leaves the screen; the settle lets stop-time work run.
        controller.pause().stop();
        settle(300);
        // Start and resume run the activity's return-to-front handling, where prompts such as the
        // access dialog show.
        controller.start().resume();
        settle(500);
    }

    /** The page that shows now. */
    public Fragment page() {
        return activity.fragmentManager.findFragmentById(R.id.fragmentContainer);
    }

    /** The list row that holds the view. */
    public static View row(View view) {
        // The view must sit inside a RecyclerView row, because the climb has no other stop.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The device's Back key: the page on top goes. True while the tab screen stays. */
    public boolean back() {
        activity.onBackPressed();
        settle(500);
        // isFinishing turns true once Back has left the tab screen itself.
        return !activity.isFinishing();
    }

    /** The shown text view under root whose whole text is the text (the last drawn of several); null when none. */
    public static TextView find(View root, String text) {
        return find(root, text, true);
    }

    /** The same for a text view whose text holds the text. */
    public static TextView findPart(View root, String text) {
        return find(root, text, false);
    }

    private static TextView find(View view, String text, boolean whole) {
        // An invisible or gone view hides its whole subtree, so nothing under it is matched.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView) {
            // The shown text is trimmed before matching; the searched text is not.
            String shown = ((TextView) view).getText().toString().trim();
            if (whole ? text.equals(shown) : shown.contains(text)) {
                return (TextView) view;
            }
        }
        if (view instanceof ViewGroup) {
            // Children are searched last first, so of two matches the one drawn later, usually on
            // top, is found.
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text, whole);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The text of every shown TextView on the screen, in drawing order. */
    public String visibleText() {
        return text(activity.getWindow().getDecorView());
    }

    /** The text of every shown TextView under the view, a line each, in drawing order. */
    public static String text(View view) {
        StringBuilder text = new StringBuilder();
        collect(view, text);
        return text.toString();
    }

    /** The views under the view (it too) that match, in drawing order. */
    @SuppressWarnings("unchecked")
    static <T extends View> List<T> views(View view, Predicate<View> match) {
        List<T> found = new ArrayList<>();
        // The view itself is tested before its children, so matches come out in pre-order;
        // visibility is not checked.
        if (match.test(view)) {
            found.add((T) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found.addAll(views(((ViewGroup) view).getChildAt(i), match));
        }
        return found;
    }

    private static void collect(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // The page list lies under the pages: a page on top covers it.
        ViewGroup pages = view.getRootView().findViewById(R.id.fragmentContainer);
        if (view.getId() == R.id.tab_list && pages != null && pages.getChildCount() > 0) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence shown = ((TextView) view).getText();
            // Blank texts add no line, and each kept text is trimmed.
            if (shown != null && shown.toString().trim().length() > 0) {
                text.append(shown.toString().trim()).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), text);
            }
        }
    }

    /**
     * Asks the stand-in server as another device would, with its bearer token when one is given;
     * the answer's status and body ("200 {...}").
     */
    public static String request(String url, String method, String token, String body) throws IOException {
        // A body is sent for any method but GET, empty when none is given, since OkHttp requires
        // one for POST and PUT; a GET without a body sends none.
        Request.Builder request = new Request.Builder().url(url).method(method, body != null || !method.equals("GET")
                ? RequestBody.create(body != null ? body : "", MediaType.get("application/json")) : null);
        if (token != null) {
            request.header("Authorization", "Bearer " + token);
        }
        // A new client is made for each call instead of the app's, so these requests never count
        // toward settle's busy check.
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            // The code and the body are joined by one space, so an empty body gives, for example,
            // "204 ".
            return response.code() + " " + response.body().string();
        }
    }

    /** Draws the window into a PNG file. */
    public void screenshot(File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        // At least 1×1, since createBitmap refuses a zero size before the window is laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Parent directories are made first; mkdirs returns false when they already exist, and
        // that result is ignored.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    public void stop() {
        // The activity goes through pause, stop and destroy in lifecycle order before the server
        // is stopped.
        controller.pause().stop().destroy();
        server.stop();
        // Clearing the property leaves no server route behind for code run after this test.
        System.clearProperty(ServerRoute.PROPERTY);
    }
}
