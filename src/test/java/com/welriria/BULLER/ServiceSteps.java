package com.welriria.BULLER;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * What the push, ticket, Strava, Drive and update tests share: a winter start with a day's track
 * log, the dialogs that are up, and time passing on the main looper's clock (which Robolectric
 * moves only when told, so delayed posts wait for it).
 */
final class ServiceSteps {
    private ServiceSteps() {
    }

    /**
     * Makes the app start in winter (the Strava row of a track day shows only then): the config's
     * season dates put every day in winter, and an earlier start stored it.
     */
    static File winter(File data) throws IOException {
        String config = "{\"winterSeasonStart\": \"2028-01-01T12:00:00+11:00\", \"summerSeasonStart\": \"2028-12-31T12:00:00+11:00\","
                + " \"endDate\": \"2027-10-31T00:00:00+11:00\", \"hemisphere\": true, \"updateConfig\": {\"minOSVersionAndroid\": 26}}";
        FreshStart.write(data, "config.trailapp.example/getResortConfig", config);
        FreshStart.prefs().edit().putString("RT-ConfigurationDictionary", config).commit();
        return data;
    }

    /** 10:00 on the last 15 August, a winter day at Buller (a log counts only in its season's months). */
    static Date skiDay() {
        Calendar day = Calendar.getInstance();
        day.set(day.get(Calendar.YEAR), Calendar.AUGUST, 15, 10, 0, 0);
        if (day.getTimeInMillis() > System.currentTimeMillis()) day.add(Calendar.YEAR, -1);
        return day.getTime();
    }

    /**
     * Writes the ski day's track log as the tracker keeps it (TrackLog_yy_MM_dd.plist in the files
     * folder, a 48-byte record a fix: seconds since 2001, latitude, longitude, altitude, accuracy,
     * speed): two lift rides up and two runs down. An earlier start chose to keep the logs on the
     * device, so the start reads them. Answers the log's file name.
     */
    static String trackLog() throws IOException {
        StringBuilder plist = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<plist version=\"1.0\"><array>\n");
        double seconds = skiDay().getTime() / 1000.0 - 978307200.0;
        for (int lap = 0; lap < 2; lap++) {
            for (int i = 0; i <= 40; i++) {
                // Up the lift for 10 minutes, then down the run for 5.
                boolean up = i <= 20;
                double altitude = up ? 1350 + i * 20 : 1750 - (i - 20) * 20;
                ByteBuffer fix = ByteBuffer.allocate(48);
                fix.putDouble(seconds).putDouble(-37.1459 + (up ? i : 40 - i) * 0.0004).putDouble(146.4395 + (up ? 0 : 0.002))
                        .putDouble(altitude).putDouble(5).putDouble(up ? 2.5 : 8);
                plist.append("<data>").append(Base64.getEncoder().encodeToString(fix.array())).append("</data>\n");
                seconds += up ? 30 : 15;
            }
        }
        FreshStart.prefs().edit().putBoolean("RT-CloudFirstRun", true).putString("RT-UseCloud", "0").commit();
        String name = "TrackLog_" + new SimpleDateFormat("yy_MM_dd").format(skiDay()) + ".plist";
        Files.writeString(new File(RuntimeEnvironment.getApplication().getFilesDir(), name).toPath(), plist.append("</array></plist>\n"));
        return name;
    }

    /** The day's row of My Tracks shows "Aug 15:  2 runs". */
    static String dayRow() {
        return new SimpleDateFormat("MMM d").format(skiDay()) + ":";
    }

    /** The first shown view under root of the type whose text contains text; null when none. */
    static <T extends TextView> T find(View root, Class<T> type, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (type.isInstance(root) && ((TextView) root).getText().toString().contains(text)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the detail arrow of the list row that shows the text, a second after the last tap. */
    static void tapAccessory(AppHost host, String text) {
        View view = find(host.activity.getWindow().getDecorView(), TextView.class, text);
        if (view == null) throw new AssertionError("No \"" + text + "\" shown");
        while (view.findViewById(R.id.cellImageAccessory) == null) view = (View) view.getParent();
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        view.findViewById(R.id.cellImageAccessory).performClick();
        host.settle(500);
    }

    /** The dialog that came up last of those still up (one shown later may be gone); null when none is. */
    static Dialog shownDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) return shown.get(i);
        }
        return null;
    }

    /** The text of that dialog, a line a view. */
    static String dialogText() {
        Dialog dialog = shownDialog();
        if (dialog == null) throw new AssertionError("No dialog shown");
        StringBuilder text = new StringBuilder();
        texts(dialog.getWindow().getDecorView(), text);
        return text.toString();
    }

    private static void texts(View view, StringBuilder text) {
        if (view instanceof TextView) text.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), text);
        }
    }

    /** Presses a button (DialogInterface.BUTTON_POSITIVE ...) of that dialog. */
    static void press(AppHost host, int button) {
        ((AlertDialog) shownDialog()).getButton(button).performClick();
        host.settle(300);
    }

    /** Waits (up to 10 s) until done says the app's work, across several requests, is over. */
    static void until(AppHost host, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) host.settle(100);
    }

    /** Lets the time pass on the main looper's clock (delayed posts run), then waits for the server. */
    static void later(AppHost host, long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
        host.settle(300);
    }
}
