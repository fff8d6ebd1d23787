/*
 * Starts the app on a private copy of the server data with a fixed season, then lets a test
 * rewrite, delete or read feed files in that copy while the app runs, and reads back toasts and
 * web views. start() must come first: it clears the previous start's state, fixes the season, and
 * only then starts the host, whose stop() the test calls at the end.
 */
package com.welriria.BULLER;

import android.view.View;
import android.webkit.WebView;

import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.function.Consumer;

import server.AppServer;

/**
 * What the feed tests (lifts, trails, conditions) share: a start on a copy of the stand-in data
 * that a test may change while the app runs, in the season the test asks for, and the toasts the
 * app shows.
 */
final class FeedsFixture {
    /**
     * Temporary folder the server answers from; write, remove and read resolve feed paths against
     * it.
     */
    final File data;
    final AppHost host;

    private FeedsFixture(File data, AppHost host) {
        this.data = data;
        this.host = host;
    }

    /**
     * Starts the app as installed anew on a copy of the stand-in data whose resort config puts
     * every day of the year in the season asked for (the data's own config follows the device
     * date of the start command, in the southern summer).
     */
    static FeedsFixture start(boolean winter) throws IOException {
        return start(winter, null);
    }

    /**
     * The same start, with the server given what other devices posted (e.g. their lift wait
     * times) before the app starts.
     */
    static FeedsFixture start(boolean winter, Consumer<AppServer> posts) throws IOException {
        // Must come before season(), which stores the config in the preferences that reset() would
        // otherwise clear again.
        FreshStart.reset();
        File dir = FreshStart.season(FreshStart.copyOfData(), winter);
        return new FeedsFixture(dir, AppHost.start(dir, posts));
    }

    /** Replaces a feed of the stand-in server, e.g. "api.skiapp.example/api/v1/resorts/_/lifts". */
    void write(String path, String text) throws IOException {
        // Unlike FreshStart.write, this creates no folders, so the feed's folder must already
        // exist in the copy; an existing file is overwritten.
        Files.write(data.toPath().resolve(path), text.getBytes(StandardCharsets.UTF_8));
    }

    /** Takes a feed off the stand-in server, which then answers 404 for it. */
    void remove(String path) throws IOException {
        // Throws NoSuchFileException when the feed is already gone.
        Files.delete(data.toPath().resolve(path));
    }

    /** The text of a feed as the stand-in server has it. */
    String read(String path) throws IOException {
        return new String(Files.readAllBytes(data.toPath().resolve(path)), StandardCharsets.UTF_8);
    }

    /** The text of the last toast, "" when none showed. */
    static String toast() {
        CharSequence text = ShadowToast.getTextOfLatestToast();
        // ShadowToast gives null when no toast was shown since the test began.
        return text != null ? text.toString() : "";
    }

    /** The web view in the view, or null. */
    static WebView webView(View view) {
        List<WebView> found = AppHost.views(view, v -> v instanceof WebView);
        // When several web views match, the first one that AppHost.views returns is taken.
        return found.isEmpty() ? null : found.get(0);
    }

    void stop() {
        host.stop();
    }
}
