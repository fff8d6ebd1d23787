/*
 * Starts the app for a returning user and gives tests helpers that act on the app and on the
 * server. start() clears the state of an earlier start, writes the preferences and track log files
 * the app reads at start, then starts the host. The account, leaderboard and track helpers act
 * through the app's pages. The API helpers get a token from the server's auth call and send
 * requests as the app or as another user's device. accounts keeps addresses unique across the run.
 */
package com.welriria.BULLER;

import android.app.Dialog;
import android.content.SharedPreferences;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.FirebaseApp;
import com.welriria.apis.ProfileDialogFragment;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Date;

import app.core.AppManager;
import app.core.LeaderboardManager;
import app.core.ProfileManager;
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
    /**
     * Counts the addresses handed out in the process; it is never reset, so each email() call
     * gives a new number.
     */
    private static int accounts;

    final AppHost host;

    private LeaderFixture(AppHost host) {
        this.host = host;
    }

    /** The first day of this winter season (or of the last one, before June): it has passed on any test date. */
    static LocalDate seasonDay() {
        LocalDate today = LocalDate.now(RESORT_ZONE);
        LocalDate start = LocalDate.of(today.getYear(), 6, 1);
        // A test date before the first of June gives the first of June of the year before; any
        // later date gives this year's.
        return start.isAfter(today) ? start.minusYears(1) : start;
    }

    /** An address no test of the run has used. */
    static String email(String name) {
        return name.toLowerCase().replace(' ', '.') + "." + (++accounts) + "@example.com";
    }

    static LeaderFixture start(LocalDate... days) throws Exception {
        return start(new File("stubs/server/data"), days);
    }

    /** Starts the app on the data, with a day of two runs logged on each of the days. */
    static LeaderFixture start(File data, LocalDate... days) throws Exception {
        // Only after an earlier start in this process is there anything to clear.
        if (AppManager.appContext != null) {
            FreshStart.reset();
            // Managers that FreshStart.reset() leaves alone go as well, and the track log cache is
            // emptied so that no log read by an earlier start is served from it.
            LeaderboardManager.instance = null;
            ProfileManager.instance = null;
            WeatherConditions.instance = null;
            AppManager.dataSource = null;
            TrackLogManager.INSTANCE.logCache.evictAll();
            // The sign-in service and the broadcasts of an earlier start go too: their listeners
            // and receivers belong to the managers and views of that start.
            for (Class<?> type : new Class<?>[]{FirebaseApp.class, LocalBroadcastManager.class}) {
                // getDeclaredField throws NoSuchFieldException if either class has no field of
                // that name, and the start then fails.
                Field instance = type.getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            }
        }
        // The int cast keeps the low 32 bits of the long version code.
        int version = (int) RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), 0).getLongVersionCode();
        long now = System.currentTimeMillis();
        // Storing the installed version marks this as a returning user of this version. The custom
        // leaderboard range starts and ends now, and the manual season with "0" keeps winter
        // whatever the date.
        SharedPreferences.Editor prefs = FreshStart.prefs().edit().putInt("RT-CurrentAppVersion", version)
                .putLong("RT-LeaderBoardCustomStartDate", now).putLong("RT-LeaderboardCustomEndDate", now)
                .putBoolean("RT-ManualSeasonChange", true).putString("RT-ActiveSeason", "0")
                .putBoolean("RT-CloudFirstRun", true).putString("RT-UseCloud", "0");
        // commit() writes at once, so the host reads these values when it starts below.
        prefs.commit();
        for (LocalDate day : days) {
            writeDay(day);
        }
        return new LeaderFixture(AppHost.start(data));
    }

    /** A track log of the day: two rides up from 1400 m to 1700 m with a run down between them. */
    static void writeDay(LocalDate day) throws IOException {
        JsonArray points = new JsonArray();
        // The first point's time is 10:00 on that day in the resort's zone.
        double time = DateConverter.toTimestamp(Date.from(day.atTime(10, 0).atZone(RESORT_ZONE).toInstant()));
        // 75 points 10 seconds apart. Points 0 to 29 climb from 1400 to 1690, points 30 to 59 fall
        // from 1700 to 1410, and points 60 to 74 climb from 1400 to 1540. Latitude rises 0.0002 a
        // point.
        for (int i = 0; i < 75; i++) {
            double altitude = i < 30 ? 1400 + i * 10 : i < 60 ? 1700 - (i - 30) * 10 : 1400 + (i - 60) * 10;
            // 48 bytes hold six doubles: time, latitude, longitude, altitude and two values of 5.
            ByteBuffer point = ByteBuffer.allocate(48);
            point.putDouble(time + i * 10).putDouble(-37.1459 + i * 0.0002).putDouble(146.4395)
                    .putDouble(altitude).putDouble(5).putDouble(5);
            points.add(new ConfigBytes(point.array()));
        }
        // The name holds the day as a two-digit year, month and day.
        String name = day.format(DateTimeFormatter.ofPattern("'TrackLog_'yy_MM_dd'.plist'"));
        Files.write(new File(RuntimeEnvironment.getApplication().getFilesDir(), name).toPath(),
                points.toXml().getBytes(StandardCharsets.UTF_8));
    }

    void stop() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            dialog.dismiss();
        }
        host.stop();
    }

    // ---------------------------------------------------------------- what shows

    /** The text of the page that shows now. */
    String screen() {
        return AppHost.text(host.page().getView());
    }

    // ---------------------------------------------------------------- the account dialog

    /** The sign-up, sign-in or account settings dialog that shows. */
    ProfileDialogFragment profileDialog() {
        // Looked up by the profileDialog tag in the activity's fragment manager; null when no
        // account dialog is up.
        return (ProfileDialogFragment) host.activity.fragmentManager.findFragmentByTag("profileDialog");
    }

    /** Fills in the account dialog (null leaves a field as it is) and presses Done. */
    void submitProfile(String name, String email, String password, String repeat) {
        ProfileDialogFragment dialog = profileDialog();
        if (name != null) dialog.nameField.setText(name);
        if (email != null) dialog.emailField.setText(email);
        if (password != null) dialog.passwordField.setText(password);
        if (repeat != null) dialog.passwordRepeatField.setText(repeat);
        host.tap(dialog.positiveButton);
    }

    /**
     * Opens the Leaderboard. A signed-in user who has not seen the privacy notice yet is shown it
     * (by the page's start and again by its resume), and reads it.
     */
    void openLeaderboard() {
        host.open("Leaderboard");
        // A loop, because the notice can come up twice; each OK clears one.
        while (AppHost.alert().contains("Your Privacy")) {
            host.press("OK");
        }
    }

    /** Opens the Leaderboard and signs up there from the "Me" row. */
    void signUp(String name, String email, String password) {
        openLeaderboard();
        host.tap("Me");
        submitProfile(name, email, password, password);
    }

    /** Posts the day's log from its page in My Tracks, as "Post Log to Leaderboard" does. */
    void postDay(LocalDate day) {
        host.open("My Tracks");
        // The row is found by its label, e.g. "Jun 1:  1 run" with two spaces, using US month
        // names, and its accessory is what gets tapped.
        host.tapAccessory(day.format(DateTimeFormatter.ofPattern("MMM d", java.util.Locale.US)) + ":  1 run");
        host.tap("Post Log to Leaderboard");
    }

    /** The popup window that shows, or null. */
    static android.widget.PopupWindow popup() {
        android.widget.PopupWindow popup = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // A popup that was shown and then closed gives null as well.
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
        // Every call first asks the server's auth for a token: app_id=test alone gives the app's
        // token, and adding user_external_id gives that user's.
        String base = host.server.url() + "/api.skiapp.example/api/v1/";
        String token = AppHost.request(base + "auth?app_id=test" + (externalId != null ? "&user_external_id=" + externalId : ""), "POST", null, null);
        // Takes the token's value from the answer; with no match, the whole answer is kept and
        // sent as the token.
        token = token.replaceAll("(?s).*\"token\":\"([^\"]+)\".*", "$1");
        return AppHost.request(base + path, method, token, body);
    }

    /** A day of one run (a surface distance twice its vertical) that the user posted from another device. */
    void otherDay(String externalId, LocalDate day, int vertical) throws IOException {
        // A vertical of 400 gives a surface of 800.
        otherDay(externalId, day, vertical, vertical * 2);
    }

    void otherDay(String externalId, LocalDate day, int vertical, int surface) throws IOException {
        // The day goes in as one track starting at 10:00, with the +10:00 offset written into both
        // times.
        apiAs(externalId, "POST", "users/" + externalId + "/resort_days", "{\"resort_day\":{\"log_date\":\"" + day
                + "T00:00:00+10:00\",\"resort_identifier\":\"buller\",\"tracks\":[{\"start_time\":\"" + day
                + "T10:00:00+10:00\",\"duration\":300,\"distance_vertical\":" + vertical + ",\"distance_surface\":"
                + surface + ",\"speed_max\":10}]}}");
    }

    /** A leaderboard user that some other device made. */
    void otherUser(String externalId, String name, String email) throws IOException {
        // The user is made with the app's token, not as that user, and tied to the buller resort
        // like the days and groups.
        api("POST", "users", "{\"user\":{\"external_id\":\"" + externalId + "\",\"display_name\":\"" + name
                + "\",\"email_address\":\"" + email + "\",\"resort_identifier\":\"buller\"}}");
    }
}
