package com.welriria.BULLER;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.FirebaseApp;
import com.welriria.apis.ProfileDialogFragment;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.core.AppManager;
import app.core.LeaderboardManager;
import app.core.ProfileManager;
import app.core.RemoteLoader;
import app.core.TrackLogManager;
import app.core.WeatherConditions;
import json.ConfigBytes;
import json.DateConverter;
import json.JsonArray;

/**
 * What the profile, leaderboard and group tests share. A start is that of a returning user of this
 * device (no onboarding) in the winter season, which the leaderboard's day posting needs; days
 * skied are track logs written into the files directory before the start, as the tracker leaves
 * them. Every Robolectric test of the run shares the app's singletons and the in-memory sign-in
 * service, so a start forgets those of an earlier start, and each test signs up its own addresses.
 */
final class LeaderFixture {
    static final ZoneId RESORT_ZONE = ZoneId.of("Australia/Melbourne");
    private static int accounts;

    final AppHost host;

    private LeaderFixture(AppHost host) {
        this.host = host;
    }

    /** The first day of this winter season (or of the last one, before June): it has passed on any test date. */
    static LocalDate seasonDay() {
        LocalDate today = LocalDate.now(RESORT_ZONE);
        LocalDate start = LocalDate.of(today.getYear(), 6, 1);
        return start.isAfter(today) ? start.minusYears(1) : start;
    }

    /** An address no test of the run has used. */
    static String email(String name) {
        return name.toLowerCase().replace(' ', '.') + "." + (++accounts) + "@example.com";
    }

    /** The stand-in server's data folder copied, for a test that changes it. */
    static File dataCopy() throws IOException {
        Path to = Files.createTempDirectory("leaderdata");
        Path from = new File("stubs/server/data").toPath();
        try (java.util.stream.Stream<Path> paths = Files.walk(from)) {
            for (Path path : (Iterable<Path>) paths::iterator) {
                Path target = to.resolve(from.relativize(path).toString());
                if (Files.isDirectory(path)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(path, target);
                }
            }
        }
        return to.toFile();
    }

    static LeaderFixture start(LocalDate... days) throws Exception {
        return start(new File("stubs/server/data"), days);
    }

    /** Starts the app on the data, with a day of two runs logged on each of the days. */
    static LeaderFixture start(File data, LocalDate... days) throws Exception {
        if (AppManager.appContext != null) {
            FreshStart.reset();
            LeaderboardManager.instance = null;
            ProfileManager.instance = null;
            WeatherConditions.instance = null;
            AppManager.dataSource = null;
            TrackLogManager.INSTANCE.logCache.evictAll();
            // The sign-in service and the broadcasts of an earlier start go too: their listeners
            // and receivers belong to the managers and views of that start.
            for (Class<?> type : new Class<?>[]{FirebaseApp.class, LocalBroadcastManager.class}) {
                Field instance = type.getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            }
        }
        int version = (int) RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), 0).getLongVersionCode();
        long now = System.currentTimeMillis();
        SharedPreferences.Editor prefs = FreshStart.prefs().edit().putInt("RT-CurrentAppVersion", version)
                .putLong("RT-LeaderBoardCustomStartDate", now).putLong("RT-LeaderboardCustomEndDate", now)
                .putBoolean("RT-ManualSeasonChange", true).putString("RT-ActiveSeason", "0")
                .putBoolean("RT-CloudFirstRun", true).putString("RT-UseCloud", "0");
        prefs.commit();
        for (LocalDate day : days) {
            writeDay(day);
        }
        return new LeaderFixture(AppHost.start(data));
    }

    /** A track log of the day: two rides up from 1400 m to 1700 m with a run down between them. */
    static void writeDay(LocalDate day) throws IOException {
        JsonArray points = new JsonArray();
        double time = DateConverter.toTimestamp(Date.from(day.atTime(10, 0).atZone(RESORT_ZONE).toInstant()));
        for (int i = 0; i < 75; i++) {
            double altitude = i < 30 ? 1400 + i * 10 : i < 60 ? 1700 - (i - 30) * 10 : 1400 + (i - 60) * 10;
            ByteBuffer point = ByteBuffer.allocate(48);
            point.putDouble(time + i * 10).putDouble(-37.1459 + i * 0.0002).putDouble(146.4395)
                    .putDouble(altitude).putDouble(5).putDouble(5);
            points.add(new ConfigBytes(point.array()));
        }
        String name = day.format(DateTimeFormatter.ofPattern("'TrackLog_'yy_MM_dd'.plist'"));
        Files.write(new File(RuntimeEnvironment.getApplication().getFilesDir(), name).toPath(),
                points.toXml().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Runs the main looper until the app has settled: no request of the app's HTTP client is
     * running or queued and nothing is due on the main thread, for a tenth of a second (at most
     * ten seconds).
     */
    void quiet() {
        okhttp3.Dispatcher http = RemoteLoader.client.dispatcher();
        long end = System.currentTimeMillis() + 10000;
        int calm = 0;
        while (calm < 5 && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            boolean busy = http.runningCallsCount() + http.queuedCallsCount() > 0 || !shadowOf(Looper.getMainLooper()).isIdle();
            calm = busy ? 0 : calm + 1;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** Opens a bar item or a page of the page list by its title, as AppHost.open does, and lets it settle. */
    void open(String title) {
        android.view.Menu bar = host.activity.bottomNavigation.getMenu();
        for (int i = 0; i < bar.size(); i++) {
            if (title.equalsIgnoreCase(String.valueOf(bar.getItem(i).getTitle()))) {
                host.activity.bottomNavigation.setSelectedItemId(bar.getItem(i).getItemId());
                quiet();
                return;
            }
        }
        for (Object item : host.activity.pageList.items) {
            if (title.equalsIgnoreCase(((json.JsonObject) item).getString("fragmentTitle"))) {
                host.activity.showFragment(host.activity.createPageFragment((json.JsonObject) item));
                quiet();
                return;
            }
        }
        throw new AssertionError("No page " + title);
    }

    void stop() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            dialog.dismiss();
        }
        host.stop();
    }

    // ---------------------------------------------------------------- what shows

    /** The view of the page that shows now. */
    View page() {
        return host.page().getView();
    }

    /** The text of the page that shows now. */
    String screen() {
        StringBuilder text = new StringBuilder();
        collect(page(), text);
        return text.toString();
    }

    /** The dialog on top, or null when none shows. */
    static Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** The text of the dialog on top, "" when none shows. */
    static String alert() {
        Dialog dialog = dialog();
        StringBuilder text = new StringBuilder();
        if (dialog != null) {
            collect(dialog.getWindow().getDecorView(), text);
        }
        return text.toString();
    }

    /** Presses the button of the dialog on top that has the text. */
    void press(String button) {
        View found = findButton(dialog().getWindow().getDecorView(), button);
        if (found == null) {
            throw new AssertionError("No button \"" + button + "\" in " + alert());
        }
        tap(found);
    }

    private static Button findButton(View view, String text) {
        if (view instanceof Button && view.getVisibility() == View.VISIBLE && text.equals(((Button) view).getText().toString())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = findButton(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static TextView find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the view (or the nearest one around it that takes taps), a second after the last tap. */
    void tap(View view) {
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        while (!view.hasOnClickListeners() && !(view.getParent() instanceof AbsListView)) {
            view = (View) view.getParent();
        }
        if (view.hasOnClickListeners()) {
            view.performClick();
        } else {
            // An item of a list, such as the choices of a dialog.
            AbsListView list = (AbsListView) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        }
        quiet();
    }

    /** Taps the text shown on the page, or in the dialog on top when one shows. */
    void tap(String text) {
        Dialog dialog = dialog();
        TextView view = find(dialog != null ? dialog.getWindow().getDecorView() : page(), text);
        if (view == null) {
            throw new AssertionError("No \"" + text + "\" in " + (dialog != null ? alert() : screen()));
        }
        tap(view);
    }

    /** Chooses a toolbar menu item (also one of a submenu) as a tap on it would. */
    void menu(int id) {
        android.view.MenuItem item = host.activity.toolbar.getMenu().findItem(id);
        if (item == null) {
            throw new AssertionError("No menu item " + RuntimeEnvironment.getApplication().getResources().getResourceName(id));
        }
        host.activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
        quiet();
    }

    private static void collect(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    // ---------------------------------------------------------------- the account dialog

    /** The sign-up, sign-in or account settings dialog that shows. */
    ProfileDialogFragment profileDialog() {
        return (ProfileDialogFragment) host.activity.fragmentManager.findFragmentByTag("profileDialog");
    }

    /** Fills in the account dialog (null leaves a field as it is) and presses Done. */
    void submitProfile(String name, String email, String password, String repeat) {
        ProfileDialogFragment dialog = profileDialog();
        if (name != null) dialog.nameField.setText(name);
        if (email != null) dialog.emailField.setText(email);
        if (password != null) dialog.passwordField.setText(password);
        if (repeat != null) dialog.passwordRepeatField.setText(repeat);
        tap(dialog.positiveButton);
    }

    /**
     * Opens the Leaderboard. A signed-in user who has not seen the privacy notice yet is shown it
     * (by the page's start and again by its resume), and reads it.
     */
    void openLeaderboard() {
        open("Leaderboard");
        while (alert().contains("Your Privacy")) {
            press("OK");
        }
    }

    /** Opens the Leaderboard and signs up there from the "Me" row. */
    void signUp(String name, String email, String password) {
        openLeaderboard();
        tap("Me");
        submitProfile(name, email, password, password);
    }

    /** Posts the day's log from its page in My Tracks, as "Post Log to Leaderboard" does. */
    void postDay(LocalDate day) {
        open("My Tracks");
        String label = day.format(DateTimeFormatter.ofPattern("MMM d", java.util.Locale.US)) + ":  1 run";
        TextView dayRow = find(page(), label);
        if (dayRow == null) {
            throw new AssertionError("No \"" + label + "\" in " + screen());
        }
        tap(AppHost.row(dayRow).findViewById(R.id.cellImageAccessory));
        tap("Post Log to Leaderboard");
    }

    /** Chooses the toolbar menu item (also one of a submenu) that has the title. */
    void menu(String title) {
        android.view.MenuItem item = findItem(host.activity.toolbar.getMenu(), title);
        if (item == null) {
            throw new AssertionError("No menu item " + title);
        }
        host.activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
        quiet();
    }

    private static android.view.MenuItem findItem(android.view.Menu menu, String title) {
        for (int i = 0; i < menu.size(); i++) {
            android.view.MenuItem item = menu.getItem(i);
            if (title.equals(String.valueOf(item.getTitle()))) {
                return item;
            }
            if (item.hasSubMenu() && findItem(item.getSubMenu(), title) != null) {
                return findItem(item.getSubMenu(), title);
            }
        }
        return null;
    }

    /** The popup window that shows, or null. */
    static android.widget.PopupWindow popup() {
        android.widget.PopupWindow popup = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup != null && popup.isShowing() ? popup : null;
    }

    // ---------------------------------------------------------------- the server

    /** An answer of the stand-in server's API ("status body"), asked for with an app token of its own. */
    String api(String method, String path) throws IOException {
        return api(method, path, null);
    }

    String api(String method, String path, String body) throws IOException {
        return apiAs(null, method, path, body);
    }

    /** As api, with the user token of the user (another device of that user). */
    String apiAs(String externalId, String method, String path, String body) throws IOException {
        String base = host.server.url() + "/api.skiapp.example/api/v1/";
        String token = read(base + "auth?app_id=test" + (externalId != null ? "&user_external_id=" + externalId : ""), "POST", null, null);
        token = token.replaceAll("(?s).*\"token\":\"([^\"]+)\".*", "$1");
        return read(base + path, method, token, body);
    }

    /** A day of one run (a surface distance twice its vertical) that the user posted from another device. */
    void otherDay(String externalId, LocalDate day, int vertical) throws IOException {
        otherDay(externalId, day, vertical, vertical * 2);
    }

    void otherDay(String externalId, LocalDate day, int vertical, int surface) throws IOException {
        apiAs(externalId, "POST", "users/" + externalId + "/resort_days", "{\"resort_day\":{\"log_date\":\"" + day
                + "T00:00:00+10:00\",\"resort_identifier\":\"buller\",\"tracks\":[{\"start_time\":\"" + day
                + "T10:00:00+10:00\",\"duration\":300,\"distance_vertical\":" + vertical + ",\"distance_surface\":"
                + surface + ",\"speed_max\":10}]}}");
    }

    /** A leaderboard user that some other device made. */
    void otherUser(String externalId, String name, String email) throws IOException {
        api("POST", "users", "{\"user\":{\"external_id\":\"" + externalId + "\",\"display_name\":\"" + name
                + "\",\"email_address\":\"" + email + "\",\"resort_identifier\":\"buller\"}}");
    }

    private static String read(String url, String method, String token, String body) throws IOException {
        okhttp3.Request.Builder request = new okhttp3.Request.Builder().url(url)
                .method(method, body != null || !method.equals("GET") ? okhttp3.RequestBody.create(body != null ? body : "",
                        okhttp3.MediaType.get("application/json")) : null);
        if (token != null) {
            request.header("Authorization", "Bearer " + token);
        }
        try (okhttp3.Response response = new okhttp3.OkHttpClient().newCall(request.build()).execute()) {
            return response.code() + " " + response.body().string();
        }
    }
}
