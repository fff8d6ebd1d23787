/*
 * Static helpers for the service tests. skiDay fixes the day used throughout, trackLog writes that
 * day's log before the app starts, and dayRow gives the label of the day's row. later moves the
 * paused main looper clock forward and then waits for the app.
 */
package com.welriria.BULLER;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * What the push, ticket, Strava and Drive tests share: a day's track log and time passing on the
 * main looper's clock (which Robolectric moves only when told, so delayed posts wait for it).
 */
final class ServiceSteps {
    private ServiceSteps() {
    }

    /** 10:00 on the last 15 August, a winter day at Buller (a log counts only in its season's months). */
    static Date skiDay() {
        Calendar day = Calendar.getInstance();
        day.set(day.get(Calendar.YEAR), Calendar.AUGUST, 15, 10, 0, 0);
        // If this year's day is still ahead, the one a year earlier is used, so the log is never
        // dated in the future.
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
        // Shifts Unix seconds onto the 2001-based seconds the log stores.
        double seconds = skiDay().getTime() / 1000.0 - 978307200.0;
        // 41 fixes a lap: for i from 0 to 20 the altitude climbs 20 m a step from 1350 to 1750 m
        // in 30 s steps, then it drops back to 1350 m in 15 s steps; seconds is never reset, so
        // the second lap follows straight on from the first.
        for (int lap = 0; lap < 2; lap++) {
            for (int i = 0; i <= 40; i++) {
                // Up the lift for 10 minutes, then down the run for 5.
                boolean up = i <= 20;
                double altitude = up ? 1350 + i * 20 : 1750 - (i - 20) * 20;
                ByteBuffer fix = ByteBuffer.allocate(48);
                // Latitude moves 0.0004 degrees a step, out to 0.008 at the top and back to 0, and
                // the way down runs 0.002 degrees east of the way up; accuracy is 5, and speed is
                // 2.5 going up and 8 coming down.
                fix.putDouble(seconds).putDouble(-37.1459 + (up ? i : 40 - i) * 0.0004).putDouble(146.4395 + (up ? 0 : 0.002))
                        .putDouble(altitude).putDouble(5).putDouble(up ? 2.5 : 8);
                plist.append("<data>").append(Base64.getEncoder().encodeToString(fix.array())).append("</data>\n");
                seconds += up ? 30 : 15;
            }
        }
        // commit writes synchronously, so the choice is stored before the app starts and reads it.
        FreshStart.prefs().edit().putBoolean("RT-CloudFirstRun", true).putString("RT-UseCloud", "0").commit();
        String name = "TrackLog_" + new SimpleDateFormat("yy_MM_dd").format(skiDay()) + ".plist";
        Files.writeString(new File(RuntimeEnvironment.getApplication().getFilesDir(), name).toPath(), plist.append("</array></plist>\n"));
        return name;
    }

    /** The day's row of My Tracks shows "Aug 15:  2 runs". */
    static String dayRow() {
        // Formats in the default locale, giving the row's label up to its colon, the prefix that
        // tapAccessory looks up.
        return new SimpleDateFormat("MMM d").format(skiDay()) + ":";
    }

    /** Lets the time pass on the main looper's clock (delayed posts run), then waits for the server. */
    static void later(AppHost host, long millis) {
        // idleMainLooper moves the looper's clock forward by millis and runs every post that falls
        // due, such as a debounce or a poll delay.
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
        host.settle(300);
    }
}
