/*
 * Puts the app's stored state back to that of a new install between tests that share one process,
 * and prepares a writable copy of the server data whose season does not depend on the test date. A
 * start calls reset() first, then copyOfData() and season(), and only then starts the app.
 * season() writes through prefs(), which picks the live preferences object once the app has run
 * and the default preferences before that.
 */
package com.welriria.BULLER;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.firebase.messaging.x_2;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

import app.core.AppManager;
import app.core.AppPrefs;
import app.core.ContactsManager;
import app.core.EventRepository;
import app.core.LiftStatusStore;
import app.core.LocationTracker;
import app.core.NoticeManager;
import app.core.ParkingFeedManager;
import app.core.TrailStatusManager;
import app.core.WeatherConditions;
import app.core.WebcamManager;

/**
 * Robolectric runs the tests of a class in one process, and the app's statics outlive a test: its
 * preferences object (AppPrefs.prefs, taken from the first test's application) and its feed
 * managers with the data and refresh dates of an earlier test's server. A test that needs a first
 * start on its own data calls reset() before AppHost.start, as if the app had been installed anew.
 */
final class FreshStart {
    private FreshStart() {
    }

    /** Forgets the stored preferences and the feed managers of an earlier start, if there was one. */
    static void reset() {
        // A null context means there has been no start yet in this process, so there is nothing to
        // forget.
        if (AppManager.appContext == null) {
            return;
        }
        // commit() writes before it returns, unlike apply(), so the next start reads empty
        // preferences.
        AppPrefs.prefs.edit().clear().commit();
        LiftStatusStore.instance = null;
        TrailStatusManager.instance = null;
        LocationTracker.instance = null;
        ContactsManager.instance = null;
        WebcamManager.instance = null;
        ParkingFeedManager.instance = null;
        EventRepository.instance = null;
        NoticeManager.instance = null;
        x_2.g = null;
        WeatherConditions.instance = null;
    }

    /** A copy of the stand-in server's data folder, for a test to change. */
    static File copyOfData() throws IOException {
        File dir = Files.createTempDirectory("data").toFile();
        Path from = Paths.get("stubs/server/data");
        // try-with-resources closes the walk, which holds open directory handles until it is
        // closed.
        try (Stream<Path> files = Files.walk(from)) {
            // A for loop over the iterator, instead of forEach with a lambda, lets the IOException
            // of createDirectories and copy reach the caller. Files.walk visits a folder before
            // what it holds, so each folder exists before its files are copied. The first path is
            // the source itself, which maps to dir and already exists.
            for (Path f : (Iterable<Path>) files::iterator) {
                // Going through a string keeps the relative path independent of the source path's
                // type.
                Path to = dir.toPath().resolve(from.relativize(f).toString());
                if (Files.isDirectory(f)) {
                    Files.createDirectories(to);
                } else {
                    Files.copy(f, to);
                }
            }
        }
        return dir;
    }

    /**
     * Makes the data folder's resort config put every day of the year in one season (the other
     * starts on the last day of a leap year), and keeps it as the config of an earlier start, so
     * the season does not hang on the test's date.
     */
    static File season(File data, boolean winter) throws IOException {
        // The two variants differ only in which season starts on the first day and which on the
        // last; the rest of the config is the same for both.
        String config = winter
                ? "{\"winterSeasonStart\": \"2028-01-01T12:00:00+11:00\", \"summerSeasonStart\": \"2028-12-31T12:00:00+11:00\","
                : "{\"winterSeasonStart\": \"2028-12-31T12:00:00+11:00\", \"summerSeasonStart\": \"2028-01-01T12:00:00+11:00\",";
        config += " \"endDate\": \"2027-10-31T00:00:00+11:00\", \"hemisphere\": true, \"updateConfig\": {\"minOSVersionAndroid\": 26}}";
        write(data, "config.trailapp.example/getResortConfig", config);
        // Must run after reset(), which would clear this key.
        prefs().edit().putString("RT-ConfigurationDictionary", config).commit();
        return data;
    }

    /** Replaces a file of a data folder. */
    static void write(File data, String path, String text) throws IOException {
        Path file = data.toPath().resolve(path);
        // Unlike FeedsFixture.write, this creates the file's folder first, so a path that the copy
        // does not have yet can still be written.
        Files.createDirectories(file.getParent());
        Files.write(file, text.getBytes(StandardCharsets.UTF_8));
    }

    /** The preferences the app reads at its next start. */
    static SharedPreferences prefs() {
        // Once the app has started, AppPrefs.prefs is the object it keeps using, so writes must go
        // there. Before any start, the default preferences of the current application are the ones
        // it will open.
        return AppManager.appContext != null ? AppPrefs.prefs
                : PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }
}
