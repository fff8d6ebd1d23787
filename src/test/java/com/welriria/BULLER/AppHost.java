package com.welriria.BULLER;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.startup.InitializationProvider;

import com.welriria.activity.TabViewController;
import com.welriria.net.ServerRoute;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import app.core.RemoteLoader;
import json.JsonObject;
import okhttp3.Dispatcher;
import server.AppServer;

/**
 * The host's part of a start: Robolectric stands in for the device. It starts the stand-in server
 * on a free loopback port, points the app at it, runs the manifest's initializers (Robolectric does
 * not create the startup provider by itself) and starts the launcher activity.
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
        host.server = AppServer.start(0, dataDir);
        if (posts != null) {
            posts.accept(host.server);
        }
        System.setProperty(ServerRoute.PROPERTY, host.server.url());
        Robolectric.setupContentProvider(InitializationProvider.class, "com.welriria.BULLER.androidx-startup");
        host.controller = Robolectric.buildActivity(TabViewController.class).setup();
        host.activity = host.controller.get();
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
        while (dialog != null && dialog.isShowing()) {
            StringBuilder text = new StringBuilder();
            collect(dialog.getWindow().getDecorView(), text);
            System.out.print("---- dialog ----\n" + text);
            dialog.onBackPressed();
            settle(300);
            if (dialog.isShowing()) {
                Button button = firstButton(dialog.getWindow().getDecorView());
                if (button != null) {
                    button.performClick();
                    settle(300);
                }
            }
            Dialog next = ShadowDialog.getLatestDialog();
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
            Dispatcher http = RemoteLoader.getClientReady() ? RemoteLoader.client.dispatcher() : null;
            boolean busy = http != null && http.runningCallsCount() + http.queuedCallsCount() > 0
                    || !ShadowLooper.shadowMainLooper().isIdle();
            calm = busy ? 0 : calm + 1;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } while (calm < 4 && System.currentTimeMillis() < end);
        ShadowLooper.idleMainLooper();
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
            if (title.equalsIgnoreCase(String.valueOf(menu.getItem(i).getTitle()))) {
                activity.bottomNavigation.setSelectedItemId(menu.getItem(i).getItemId());
                settle(1500);
                return true;
            }
        }
        for (Object item : activity.pageList.items) {
            JsonObject page = (JsonObject) item;
            if (title.equalsIgnoreCase(page.getString("fragmentTitle"))) {
                Fragment fragment = activity.createPageFragment(page);
                activity.showFragment(fragment);
                settle(1500);
                return true;
            }
        }
        return false;
    }

    /**
     * Taps the shown text in the page (the last one drawn when it shows twice), or the view around
     * it that takes taps, a second after the last tap as a person would: the lists ignore a tap
     * that follows another within a second. False when the text does not show.
     */
    public boolean tap(String text) {
        ShadowLooper.idleMainLooper(1100, java.util.concurrent.TimeUnit.MILLISECONDS);
        View view = findText(activity.findViewById(R.id.fragmentContainer), text);
        while (view != null && !view.hasOnClickListeners()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        if (view == null) {
            return false;
        }
        view.performClick();
        settle(500);
        return true;
    }

    /** The app goes to the background and comes to the front again. */
    public void toFront() {
        controller.pause().stop();
        settle(300);
        controller.start().resume();
        settle(500);
    }

    /** The page that shows now. */
    public Fragment page() {
        return activity.fragmentManager.findFragmentById(R.id.fragmentContainer);
    }

    /** The list row that holds the view. */
    public static View row(View view) {
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The device's Back key: the page on top goes. True while the tab screen stays. */
    public boolean back() {
        activity.onBackPressed();
        settle(500);
        return !activity.isFinishing();
    }

    private static View findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The text of every shown TextView on the screen, in drawing order. */
    public String visibleText() {
        StringBuilder text = new StringBuilder();
        collect(activity.getWindow().getDecorView(), text);
        return text.toString();
    }

    private static Button firstButton(View view) {
        if (view instanceof Button && view.getVisibility() == View.VISIBLE) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button button = firstButton(((ViewGroup) view).getChildAt(i));
                if (button != null) {
                    return button;
                }
            }
        }
        return null;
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

    /** Draws the window into a PNG file. */
    public void screenshot(File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    public void stop() {
        controller.pause().stop().destroy();
        server.stop();
        System.clearProperty(ServerRoute.PROPERTY);
    }
}
