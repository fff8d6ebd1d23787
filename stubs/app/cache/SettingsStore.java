// Stand-in for Firebase Crashlytics' settings parser and cached-settings file (SettingsJsonParser, CachedSettingsIo), under the name that the code uses.
package app.cache;

import org.json.JSONObject;

import java.io.File;

/** Reads fetched settings and names the file that caches them. */
public class SettingsStore {
    /** Parsed settings; only their expiry time is read. */
    public static class Settings {
        public final long expiresAtMillis;

        public Settings(long expiresAtMillis) {
            this.expiresAtMillis = expiresAtMillis;
        }
    }

    public File cacheFile;

    /** Settings stay valid for the "cache_duration" seconds they carry (one hour when absent). */
    public Settings parseSettings(JSONObject json) {
        long seconds = json.optLong("cache_duration", 3600);
        // Only the expiry is read here; the Crashlytics parser also reads session, feature and
        // rate-limit settings.
        return new Settings(System.currentTimeMillis() + seconds * 1000L);
    }
}
