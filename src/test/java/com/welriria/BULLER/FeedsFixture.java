package com.welriria.BULLER;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import server.AppServer;

/**
 * What the feed tests (lifts, trails, conditions) share: a start on a copy of the stand-in data
 * that a test may change while the app runs, in the season the test asks for, and the messages
 * the app shows (toasts and alerts).
 */
final class FeedsFixture {
    final File data;
    final AppHost host;

    private FeedsFixture(File data, AppHost host) {
        this.data = data;
        this.host = host;
    }

    /**
     * Starts the app as installed anew on a copy of the stand-in data. In winter the resort config
     * puts every day of the year in the winter season (winter from January 1st, summer from the
     * last day of a leap year) and is also kept as the config of an earlier start, so the season
     * does not hang on the test's date; in summer the data's own config (the device date of the
     * start command is in the southern summer) is replaced by one whose summer spans the year.
     */
    static FeedsFixture start(boolean winter) throws IOException {
        return start(winter, null);
    }

    /**
     * The same start, with the server given what other devices posted (e.g. their lift wait
     * times) before the app starts: the host's start, with that step between the server's start
     * and the app's.
     */
    static FeedsFixture start(boolean winter, Consumer<AppServer> posts) throws IOException {
        FreshStart.reset();
        File dir = FreshStart.copyOfData();
        String config = winter
                ? "{\"winterSeasonStart\": \"2028-01-01T12:00:00+11:00\", \"summerSeasonStart\": \"2028-12-31T12:00:00+11:00\","
                : "{\"winterSeasonStart\": \"2028-12-31T12:00:00+11:00\", \"summerSeasonStart\": \"2028-01-01T12:00:00+11:00\",";
        config += " \"endDate\": \"2027-10-31T00:00:00+11:00\", \"hemisphere\": true, \"updateConfig\": {\"minOSVersionAndroid\": 26}}";
        Files.write(dir.toPath().resolve("config.trailapp.example/getResortConfig"), config.getBytes(StandardCharsets.UTF_8));
        FreshStart.prefs().edit().putString("RT-ConfigurationDictionary", config).commit();
        return new FeedsFixture(dir, AppHost.start(dir, posts));
    }

    /** Posts JSON to the server as another device would; the answer's text. */
    static String post(AppServer server, String path, String token, String json) throws IOException {
        Request.Builder request = new Request.Builder().url(server.url() + "/" + path)
                .post(RequestBody.create(json, MediaType.get("application/json")));
        if (token != null) {
            request.header("Authorization", "Bearer " + token);
        }
        try (Response answer = new OkHttpClient().newCall(request.build()).execute()) {
            return answer.body().string();
        }
    }

    /**
     * Runs the app until done holds (a load has finished, a post was taken), as the server's
     * answers come back, and for ten seconds at most: a busy machine answers later.
     */
    void settleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            host.settle(100);
        }
        host.settle(100);
    }

    /** Replaces a feed of the stand-in server, e.g. "api.skiapp.example/api/v1/resorts/_/lifts". */
    void write(String path, String text) throws IOException {
        Files.write(data.toPath().resolve(path), text.getBytes(StandardCharsets.UTF_8));
    }

    /** Takes a feed off the stand-in server, which then answers 404 for it. */
    void remove(String path) throws IOException {
        Files.delete(data.toPath().resolve(path));
    }

    /** The text of a feed as the stand-in server has it. */
    String read(String path) throws IOException {
        return new String(Files.readAllBytes(data.toPath().resolve(path)), StandardCharsets.UTF_8);
    }

    /** The text of the last toast, "" when none showed. */
    static String toast() {
        CharSequence text = ShadowToast.getTextOfLatestToast();
        return text != null ? text.toString() : "";
    }

    /** The title and message of the alert showing now, "" when none shows. */
    static String alert() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (!(dialog instanceof AlertDialog) || !dialog.isShowing()) {
            return "";
        }
        TextView message = dialog.findViewById(android.R.id.message);
        return shadowOf((AlertDialog) dialog).getTitle() + "\n" + (message != null ? message.getText() : "");
    }

    /** The web view in the view, or null. */
    static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    void stop() {
        host.stop();
    }
}
