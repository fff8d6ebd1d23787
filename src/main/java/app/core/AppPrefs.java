/*
 * Wraps the app's default SharedPreferences in static typed getters and setters, each with its own
 * per-key fallback when nothing is stored, and renames legacy keys to the "RT-" scheme.
 * getRefreshInterval and setRefreshInterval hold the same table of refresh defaults, so a change
 * to one must be made in the other. Structured values are stored as XML text: saveXmlDocument
 * writes it, getXmlDocument parses it back, and ensurePref seeds a key from a bundled plist on
 * first use. Every write commits with apply, so later reads in the same process see the new value
 * at once while the disk write finishes in the background.
 */
package app.core;

import android.Manifest.permission;
import android.content.SharedPreferences;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import json.JsonArray;
import json.JsonValue;
import json.XmlParser;
import androidx.preference.PreferenceManager;

public abstract class AppPrefs {
    /**
     * Opened from the application context with mode 0 (private) when the class loads, so
     * AppManager.appContext must already be set before any member here is used.
     */
    public static final SharedPreferences prefs = AppManager.appContext.getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(AppManager.appContext), 0);
    /**
     * Maps each legacy key to its "RT-" name. migrateKeys reads it to move stored values, and it
     * deletes any legacy key that has no entry here.
     */
    public static final HashMap keyAliases = new HashMap();

    static {
        keyAliases.put("pref_units", "RT-DisplayMetric");
        keyAliases.put("pref_stoplogs", "RT-BatteryLevel");
        keyAliases.put("pref_analytics", "RT-AnalyticsAllowed");
        keyAliases.put("pref_suspend", "RT-AutoSuspend");
        keyAliases.put("appAuthToken", "RT-AppAuthToken");
        keyAliases.put("appAuthTokenDate", "RT-AppAuthTokenDate");
        keyAliases.put("providedEmail", "RT-ProvidedAccessEmail");
        keyAliases.put("pref_useCloud", "RT-UseCloud");
        keyAliases.put("cloudFirstRun", "RT-CloudFirstRun");
        keyAliases.put("declinedToRate", "RT-DeclinedToRate");
        keyAliases.put("lastReviewedDate", "RT-LastReviewedDate");
        keyAliases.put("backGroundLocCheckDate", "RT-AlwaysLocationCheckDate");
        keyAliases.put("notificationStatus", "RT-CurrentNotificationStatus");
        keyAliases.put("notificationCheckDate", "RT-NotificationCheckDate");
        keyAliases.put("pushDeviceID", "RT-PushDeviceID");
        keyAliases.put("localPushEnabled", "RT-InResortPushAllowed");
        keyAliases.put("showTrackingNotifications", "RT-ShowTrackingNotifications");
        keyAliases.put("showSharingNotifications", "RT-ShowSharingNotifications");
        keyAliases.put("configurationDictionary_1", "RT-ConfigurationDictionary");
        keyAliases.put("configurationValidDate_1", "RT-ConfigurationValidDate");
        keyAliases.put("pref_season", "RT-ActiveSeason");
        keyAliases.put("versionNumber", "RT-CurrentAppVersion");
        keyAliases.put("firebaseID", "RT-ProfileData");
        keyAliases.put("profile_needs_verification", "RT-ProfileNeedsVerification");
        keyAliases.put("stravaData", "RT-StravaData");
        keyAliases.put("stravaConsentShown", "RT-StravaConsentShown");
        keyAliases.put("stravaWinterType", "RT-StravaWinterSportType");
        keyAliases.put("stravaSummerType", "RT-StravaSummerSportType");
        keyAliases.put("userToken", "RT-UserAuthToken");
        keyAliases.put("userTokenDate", "RT-UserAuthTokenDate");
        keyAliases.put("currentUserInfo", "RT-CurrentUserInfo");
        keyAliases.put("leaderboardHideName", "RT-LeaderboardHideUserName");
        keyAliases.put("leaderConsentOK", "RT-LeaderboardConsentFlagged");
        keyAliases.put("leaderChangeFlaggedDate", "RT-LeaderboardChangeFlaggedDate");
        keyAliases.put("leaderChangeFlaggedCount", "RT-LeaderboardChangeFlaggedCount");
        keyAliases.put("pagesDate", "RT-LastOnboardingDate");
        keyAliases.put("tileDictionary", "RT-HomeTileDictionary");
        keyAliases.put("popupDictionary", "RT-HomePopupDictionary");
    }

    /**
     * Four map-layer keys default to true when never set, and every other key defaults to false. A
     * stored value always takes precedence.
     */
    public static boolean getTrailMapFlag(final String key) {
        boolean selectDefaultState;
        selectDefaultState = key.equals("RT-TrailMapShowsClosedTrails") ||
                key.equals("RT-TrailMapShowsGroomed") ||
                key.equals("RT-TrailMapShowsLiftStatus") ||
                key.equals("RT-VillageMapShowContacts");
        return prefs.getBoolean(key, selectDefaultState);
    }

    /**
     * Reads an int stored as a string. A missing key gives "0" and so false, while a stored string
     * that is not an integer makes parseInt throw NumberFormatException.
     */
    public static boolean getIntAsBoolean(final String key) {
        return Integer.parseInt(prefs.getString(key, "0")) != 0;
    }

    /**
     * Seeds the key only when it is absent: it loads the named plist and stores that plist's first
     * element as XML. An existing value is left untouched.
     */
    public static void ensurePref(final String key, final String filename) {
        if (!prefs.contains(key)) {
            final JsonArray defaultDefsArray = (JsonArray) DateUtils.loadPlist(null, filename);
            saveXmlDocument(defaultDefsArray.get(0), key);
        }
    }

    /**
     * Returns null when the key is missing. Dates are normally stored as epoch milliseconds, but
     * getLong throws ClassCastException when the value was stored as an int. The fallback then
     * reads the int as seconds, so a stored 1000 becomes 1,000,000 ms.
     */
    public static Date getDate(final String key) {
        Date date = null;
        if (prefs.contains(key))
            try {
                date = new Date(prefs.getLong(key, 0));
            } catch (Exception e) {
                date = new Date(prefs.getInt(key, 0) * 1000L);
            }
        return date;
    }

    /**
     * RT-LogSeasonYearIndex falls back to 1, RT-LeaderboardSpanMode to 3, and any other key to 0.
     */
    public static int getInt(final String key) {
        int defaultInt = 0;

        if (key.equals("RT-LogSeasonYearIndex"))
            defaultInt = 1;
        else if (key.equals("RT-LeaderboardSpanMode"))
            defaultInt = 3;
        return prefs.getInt(key, defaultInt);
    }

    /**
     * Like getIntAsBoolean, this throws NumberFormatException when the stored string is not an
     * integer.
     */
    public static int getStringInt(final String key) {
        return Integer.parseInt(prefs.getString(key, "0"));
    }

    /**
     * Picks a per-key fallback in milliseconds, which is used only when nothing is stored. Keys
     * outside the table fall back to one hour. For example, RT-RefreshIntervalPhotos with nothing
     * stored gives 12 × 3,600,000 = 43,200,000 ms.
     */
    public static long getRefreshInterval(final String key) {
        long interval = 3600_000L; // default - 1 hour
        if (key.equals("RT-RefreshIntervalConditions")) {
            interval = WeatherConditions.defaultRefreshMillis;
        } else if (key.equals("RT-RefreshIntervalLifts")) {
            interval = LiftStatusStore.defaultRefreshMs;
        } else if (key.equals("RT-RefreshIntervalEvents") || key.equals("RT-RefreshIntervalDeals")) {
            interval = 3600_000L; // 1 hour
        } else if (key.equals("RT-RefreshIntervalParking")) {
            interval = 10 * 60 * 1000L; // 10 minutes
        } else if (key.equals("RT-RefreshIntervalPhotos")) {
            interval = 12 * 3600_000L; // 12 hours
        } else if (key.equals("RT-RefreshIntervalTrails")) {
            interval = TrailStatusManager.refreshIntervalMs;
        } else if (key.equals("RT-RefreshIntervalCams")) {
            interval = 10 * 60 * 1000L; // 10 minutes
        } else if (key.equals("RT-RefreshIntervalActivities")) {
            final int activitiesDefault = ButtonListener.defaultRefresh;
            // Zero means any elapsed time counts as stale.
            interval = 0L; // effectively immediate
        }
        return prefs.getLong(key, interval);
    }

    /**
     * Returns null when the key is missing (the null string fails at getBytes and the exception is
     * caught) or when the stored text does not parse. The bytes use the platform default charset.
     */
    public static JsonValue getXmlDocument(final String key) {
        try {
            final byte[] data = getString(key).getBytes();
            final DocumentBuilderFactory factory = XmlParser.documentBuilderFactory;
            return XmlParser.parse(new ByteArrayInputStream(data));
        } catch (Exception e) {
            return null;
        }
    }

    public static void removePref(final String key) {
        prefs.edit().remove(key).apply();
    }

    public static void migrateKeys() {
        // These keys are left as they are. They are the current "RT-" names, so a second run keeps
        // values that were already migrated, plus the platform permission names, which are also
        // stored as keys.
        final List exemptKeys = Arrays.asList("RT-AppAuthToken",
                "RT-AppAuthTokenDate",
                "RT-UserAuthToken",
                "RT-UserAuthTokenDate",
                "RT-ProfileNeedsVerification",
                "RT-CurrentAppVersion",
                "RT-ActiveSeason",
                "RT-DisplayMetric",
                "RT-AutoSuspend",
                "RT-AnalyticsAllowed",
                "RT-BatteryLevel",
                "RT-CloudFirstRun", "RT-UseCloud",
                "RT-ConfigurationDictionary",
                "RT-ConfigurationValidDate",
                "RT-LastReviewedDate",
                "RT-DeclinedToRate",
                "RT-ProvidedAccessEmail",
                "RT-HomePopupDictionary",
                "RT-HomeTileDictionary",
                "RT-CurrentNotificationStatus",
                "RT-NotificationCheckDate",
                "RT-AlwaysLocationCheckDate",
                "RT-ProfileData",
                "RT-CurrentUserInfo",
                "RT-LeaderboardConsentFlagged",
                "RT-LeaderboardChangeFlaggedDate",
                "RT-LeaderboardChangeFlaggedCount",
                "RT-LeaderboardHideUserName",
                "RT-LastOnboardingDate",
                "RT-StravaData",
                "RT-StravaWinterSportType",
                "RT-StravaSummerSportType",
                permission.ACCESS_FINE_LOCATION,
                permission.ACCESS_BACKGROUND_LOCATION,
                permission.READ_CONTACTS,
                "RT-InResortPushAllowed",
                permission.ACCESS_COARSE_LOCATION,
                permission.POST_NOTIFICATIONS,
                "RT-ShowTrackingNotifications",
                "RT-PushDeviceID",
                "RT-StravaConsentShown");

        // The loop iterates a snapshot taken by getAll, so edits queued on the editor do not
        // affect it.
        final Map<String, ?> oldPrefs = prefs.getAll();
        final SharedPreferences.Editor editor = prefs.edit();
        for (final String key : oldPrefs.keySet()) {
            if (!exemptKeys.contains(key)) { // move aliased keys to their new names, remove the rest
                final String newKey = (String) keyAliases.get(key);
                // Only String, Long, Integer and Float values are written under the new name. The
                // old key is removed in either case.
                if (newKey != null) {
                    final Object value = oldPrefs.get(key);
                    if (value instanceof String)
                        editor.putString(newKey, (String) value);
                    else if (value instanceof Long)
                        editor.putLong(newKey, (Long) value);
                    else if (value instanceof Integer)
                        editor.putInt(newKey, (Integer) value);
                    else if (value instanceof Float)
                        editor.putFloat(newKey, (Float) value);
                }
                editor.remove(key);
            }
        }

        // All renames and removals are committed in a single apply. After that, three plist files
        // are deleted, both ends of the leaderboard custom range are set to now, and the village
        // map contact set is set to "All".
        editor.apply();
        DateUtils.deleteFile("CamsList.plist");
        DateUtils.deleteFile("ContactsRoot.plist");
        DateUtils.deleteFile("Golf.plist");
        setDate("RT-LeaderBoardCustomStartDate", new Date());
        setDate("RT-LeaderboardCustomEndDate", new Date());
        setString("RT-VillageMapContactSet", "All");
    }

    public static void setBoolean(final String key, final boolean value) {
        AppPrefs.prefs.edit().putBoolean(key, value).apply();
    }

    /**
     * A null date stores the current time. Dates are written as epoch milliseconds, which getDate
     * reads back with getLong.
     */
    public static void setDate(final String key, final Date date) {
        long msDate = System.currentTimeMillis();
        if (date != null)
            msDate = date.getTime();
        AppPrefs.prefs.edit().putLong(key, msDate).apply();
    }

    /**
     * Takes the value before the key, the reverse of setString and setBoolean.
     */
    public static void setInt(final int val, final String key) {
        AppPrefs.prefs.edit().putInt(key, val).apply();
    }

    /**
     * A negative interval is replaced by the same per-key default that getRefreshInterval uses;
     * for example, -1 for RT-RefreshIntervalParking stores 600,000 ms. A negative value for a key
     * outside the table is stored as given, and a non-negative value is always stored unchanged.
     */
    public static void setRefreshInterval(long interval, final String key) {
        final SharedPreferences.Editor editor = prefs.edit();
        if (interval < 0) {
            // negative values trigger setting a new default
            if (key.equals("RT-RefreshIntervalConditions")) {
                interval = WeatherConditions.defaultRefreshMillis;
            } else if (key.equals("RT-RefreshIntervalLifts")) {
                interval = LiftStatusStore.defaultRefreshMs;
            } else if (key.equals("RT-RefreshIntervalEvents") || key.equals("RT-RefreshIntervalDeals")) {
                interval = 3600_000L; // 1 hour
            } else if (key.equals("RT-RefreshIntervalParking")) {
                interval = 10 * 60 * 1000L; // 10 minutes
            } else if (key.equals("RT-RefreshIntervalPhotos")) {
                interval = 12 * 3600_000L; // 12 hours
            } else if (key.equals("RT-RefreshIntervalTrails")) {
                interval = TrailStatusManager.refreshIntervalMs;
            } else if (key.equals("RT-RefreshIntervalCams")) {
                interval = 10 * 60 * 1000L; // 10 minutes
            } else if (key.equals("RT-RefreshIntervalActivities")) {
                // effectively immediate
                final int activitiesDefault = ButtonListener.defaultRefresh;
                interval = 0L;
            }
        }
        editor.putLong(key, interval);
        editor.apply();
    }

    /**
     * Stores the value as XML text, the form that getXmlDocument parses back.
     */
    public static void saveXmlDocument(final JsonValue value, final String key) {
        setString(key, value.toXml());
    }

    public static void setString(final String key, final String value) {
        AppPrefs.prefs.edit().putString(key, value).apply();
    }

    /**
     * Returns null when the key is missing.
     */
    public static String getString(final String key) {
        return prefs.getString(key, null);
    }

    /**
     * Forgets what belongs to the season left behind on a season switch (AppManager.switchSeason):
     * the map shown and its position, which index that season's maps, the chosen season of the
     * track logs, and the time of the last webcam list check, so the new season's list is fetched.
     */
    public static void clearSeasonPrefs() {
        prefs.edit().remove("RT-TrailMapIndex").remove("RT-TrailMapContext")
                .remove("RT-VillageMapIndex").remove("RT-VillageMapContext")
                .remove("RT-LogSeasonYearIndex").remove("RT-CamsLastCheck").apply();
    }
}
