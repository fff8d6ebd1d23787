/*
 * Builds the app-wide AppManager singleton at process start, through the androidx.startup
 * Initializer contract, and fills its static fields before other components read them. create runs
 * in a fixed order. It stores the context and display metrics, then registers a local broadcast
 * receiver and derives feature switches from the resort enum named in resources. Next it seeds
 * default preferences, builds one shared OkHttp client and handles the first launch after a
 * version change. Last it loads the resort plist into a ResortConfig session and starts Firebase.
 * Later steps read fields that earlier ones set, such as density, appVersion and filesDir, so
 * reordering them can read unset values.
 */
package com.welriria.core

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.IntentFilter
import android.content.SharedPreferences
import android.content.pm.ConfigurationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.telephony.TelephonyManager
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import handlers.FailureHandler
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.appcheck.AppCheckProvider
import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProvider
import com.google.firebase.installations.FirebaseInstallations
import com.google.firebase.installations.FirebaseInstallationsApi
import com.welriria.BULLER.R
import com.welriria.apis.SettingsFragment
import com.welriria.app.AppManager.MainReceiver
import com.welriria.app.ResortID
import com.google.firebase.appcheck.FirebaseAppCheck
import com.google.firebase.FirebaseApp
import java.io.File
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.util.Arrays
import java.util.Collections
import java.util.Date
import java.util.TimeZone
import java.util.logging.Level
import java.util.logging.Logger
import json.JsonObject
import json.JsonString
import okhttp3.Cache
import okhttp3.ConnectionSpec
import okhttp3.OkHttpClient
import androidx.preference.PreferenceManager
import androidx.startup.Initializer
import app.core.AppManager
import app.core.AppPrefs
import app.core.DateUtils
import app.core.IsoDates
import app.core.ResortConfig
import app.core.RemoteLoader
import app.core.UserAgentInterceptor

public class RTConfigManagerInitializer : Initializer<Any> {
    /**
     * An empty list lets the startup library run this initializer without waiting on any other
     * Initializer.
     */
    override fun dependencies(): MutableList<Class<out Initializer<*>>> {
        return Collections.emptyList()
    }

    /**
     * The declared exceptions are visible to Java callers. The body catches only
     * NameNotFoundException and exceptions from the AR check, cache eviction and network callback
     * registration, so any other failure propagates out of startup.
     */
    @Throws(KeyStoreException::class, NoSuchAlgorithmException::class)
    override fun create(context: Context): Any {
        // The instance is assigned first because packageName, getResources, getSystemService and
        // getString below are all called on it.
        AppManager.instance = AppManager(context)
        AppManager.appContext = context
        AppManager.appResources = context.resources
        AppManager.appPackageName = AppManager.instance.packageName
        // The same instance is registered as a process lifecycle observer and then as activity
        // lifecycle callbacks; the next line casts the context to Application.
        ProcessLifecycleOwner.get().lifecycle.addObserver(AppManager.instance)
        (AppManager.appContext as Application).registerActivityLifecycleCallbacks(AppManager.instance)
        val displayMetrics = AppManager.instance.getResources().getDisplayMetrics()
        // density and screenWidth feed the isTablet test below: a 1600 px wide screen at density
        // 2.0 is 800 dp, which is over 600.
        AppManager.density = displayMetrics.density
        AppManager.scaleFactor = displayMetrics.scaledDensity
        AppManager.screenWidth = displayMetrics.widthPixels
        AppManager.broadcastManager = LocalBroadcastManager.getInstance(
            AppManager.appContext
        )
        AppManager.connectivityManager = AppManager.instance.getSystemService(
            Context.CONNECTIVITY_SERVICE
        ) as ConnectivityManager
        // The network state is read once here; later changes arrive through networkMonitor, which
        // is registered further down.
        AppManager.networkReady = AppManager.isNetworkAvailable()
        val receiver: MainReceiver = MainReceiver()
        val notificationFilter: IntentFilter =
            IntentFilter("android.app.action.APP_BLOCK_STATE_CHANGED")
        notificationFilter.addAction(SettingsFragment.settingsChangedAction)
        notificationFilter.addAction("com.welriria.action.startLogging")
        notificationFilter.addAction("com.welriria.action.stopLogging")
        notificationFilter.addAction("com.welriria.action.resumeLogging")
        // The receiver is registered on the local broadcast manager, so it only receives these
        // actions when they are sent through LocalBroadcastManager in this process.
        AppManager.broadcastManager.registerReceiver(receiver, notificationFilter)
        // valueOf throws IllegalArgumentException when the app_enum string names no ResortID
        // constant, which aborts startup.
        val resort: ResortID = ResortID.valueOf(
            AppManager.instance.getString(R.string.app_enum)
        )
        // servicesStatus is one-based: the first ResortID constant yields 1 and the third yields
        // 3.
        AppManager.servicesStatus = resort.ordinal + 1
        val activityManager: ActivityManager = AppManager.appContext
            .getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val configurationInfo: ConfigurationInfo = activityManager.getDeviceConfigurationInfo()
        // glEsVersion is a string such as "3.2"; parsed as a double, 3.0 and 3.2 pass the test and
        // 2.0 fails it.
        val supportsGLES3: Boolean =
            java.lang.Double.parseDouble(
                configurationInfo.glEsVersion
            ) >= 3.0
        if (supportsGLES3) {
            try {
                // Any exception from the AR check is swallowed, so startup continues on devices
                // where it fails.
                AppManager.checkArSupport()
            } catch (ignored: Exception) {
            }
        }
        AppManager.baseUrl = com.welriria.net.ServerRoute.url("https://api.skiapp.example/api/v1/")
        // Feature switches depending on the resort this build is for
        AppManager.speedEnabled = resort !== ResortID.RUSSELLLANDS
        AppManager.popupEnabled = resort !== ResortID.RUSSELLLANDS
        // Wait times use an explicit allow-list, so any resort not named here, including a newly
        // added ResortID constant, gets false.
        AppManager.waitTimesEnabled = resort === ResortID.JH || resort === ResortID.PERISHER ||
                resort === ResortID.FALLSCREEK || resort === ResortID.HOTHAM ||
                resort === ResortID.TELLURIDE || resort === ResortID.PGRMTWASHINGTON ||
                resort === ResortID.PGRPOWDERHORN || resort === ResortID.PGRRAGGEDMTN ||
                resort === ResortID.PGRWINTERGREEN || resort === ResortID.PGRWISP
        AppManager.stravaEnabled = resort !== ResortID.RUSSELLLANDS
        AppManager.locationEnabled = true
        // Regions also use an allow-list; a new ResortID constant gets no regions until it is
        // added here.
        AppManager.regionsEnabled = resort === ResortID.JH || resort === ResortID.SUNSHINE ||
                resort === ResortID.SMUGGS || resort === ResortID.YELLOWSTONE ||
                resort === ResortID.PGRPOWDERHORN || resort === ResortID.PGRMTWASHINGTON ||
                resort === ResortID.PGRRAGGEDMTN || resort === ResortID.PGRWINTERGREEN ||
                resort === ResortID.PGRWISP || resort === ResortID.PGRJAYPEAK ||
                resort === ResortID.SNOWKING || resort === ResortID.TELLURIDE ||
                resort === ResortID.RUSSELLLANDS || resort === ResortID.BULLER ||
                resort === ResortID.THREDBO || resort === ResortID.PERISHER ||
                resort === ResortID.FALLSCREEK || resort === ResortID.HOTHAM ||
                resort === ResortID.CRANMORE
        AppManager.isLeader = resort !== ResortID.RUSSELLLANDS
        AppManager.urlScheme = AppManager.instance.getString(R.string.app_urlScheme)
        AppManager.masterId = AppManager.instance.getString(R.string.masterID)
        val prefs: SharedPreferences = AppPrefs.prefs
        // The false argument makes each XML file's defaults apply only once, and existing user
        // values are never overwritten.
        PreferenceManager.setDefaultValues(
            AppManager.appContext,
            R.xml.preferences_main, false
        )
        PreferenceManager.setDefaultValues(
            AppManager.appContext,
            R.xml.preferences_track, false
        )
        PreferenceManager.setDefaultValues(
            AppManager.appContext,
            R.xml.preferences_refresh, false
        )
        AppPrefs.ensurePref(
            "RT-LeaderboardHideUserName",
            "LeaderParameters"
        )
        AppPrefs.ensurePref(
            "RT-StravaWinterSportType",
            "StravaWinterParameters"
        )
        AppPrefs.ensurePref(
            "RT-StravaSummerSportType",
            "StravaSummerParameters"
        )
        // Each of these guards writes only when the key is absent, so values from earlier runs
        // survive restarts.
        if (!prefs.contains("RT-InResortPushAllowed")) AppPrefs.setBoolean(
            "RT-InResortPushAllowed",
            true
        )
        if (!prefs.contains("RT-CurrentNotificationStatus")) AppPrefs.setInt(
            1, "RT-CurrentNotificationStatus"
        )
        // The first notification check falls five minutes after first launch: 1000 * 60 * 5 =
        // 300000 ms is added to the current time.
        if (!prefs.contains("RT-NotificationCheckDate")) AppPrefs.setDate(
            "RT-NotificationCheckDate", Date(
                System
                    .currentTimeMillis() + 1000 * 60 * 5
            )
        )
        DateUtils.useMetric = AppPrefs.getIntAsBoolean("RT-DisplayMetric")
        val pm: PackageManager = AppManager.instance.getPackageManager()
        pm.hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS)
        val manager: TelephonyManager? = AppManager.appContext
            .getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
        AppManager.telephonyDisabled = manager == null || !manager.isVoiceCapable || manager.simState == TelephonyManager.SIM_STATE_ABSENT
        // isTablet is true when a telephony manager exists but the device is not voice capable or
        // has no SIM, or when the width in dp exceeds 600.
        AppManager.isTablet = manager != null && (!manager.isVoiceCapable || manager.simState == TelephonyManager.SIM_STATE_ABSENT)
                || AppManager.screenWidth / AppManager.density > 600.0f
        try {
            val pi: PackageInfo = pm
                .getPackageInfo(AppManager.appPackageName!!, PackageManager.GET_META_DATA)
            AppManager.versionName = pi.versionName
            // longVersionCode is narrowed to Int. If the package lookup fails, appVersion keeps
            // whatever value it already held and only versionName is set.
            AppManager.appVersion = pi.longVersionCode.toInt()
        } catch (e: PackageManager.NameNotFoundException) {
            AppManager.versionName = "Unknown"
        }
        AppManager.filesDir = AppManager.instance.getFilesDir()
        val remoteLoader = RemoteLoader()
        remoteLoader.entries = ArrayList()
        // Shared HTTP client with an on-disk cache, created once
        if (!RemoteLoader.clientReady) {
            val path = AppManager.filesDir.path
            val file = File(path, "okhttp3Cache")
            // mkdir creates only the last path element, which is enough because getFilesDir
            // returns an existing directory.
            if (!file.exists()) {
                file.mkdir()
            }
            val cache = Cache(file, 10L * 1024 * 1024) // okhttp needs a size limit; the decompiled call lost it: 10 MiB
            val spec = ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                .allEnabledTlsVersions()
                .allEnabledCipherSuites()
                .build()
            val spec1 = ConnectionSpec.Builder(ConnectionSpec.COMPATIBLE_TLS)
                .allEnabledTlsVersions()
                .allEnabledCipherSuites()
                .build()
            val builder = OkHttpClient.Builder()
            // OkHttp tries these specs in list order: modern TLS first, then the compatible set,
            // and plain HTTP connections are also permitted.
            builder.connectionSpecs(Arrays.asList(spec, spec1, ConnectionSpec.CLEARTEXT))
            builder.addInterceptor(UserAgentInterceptor())
            // Every request goes to the stand-in server that the buller.server setting names.
            builder.addInterceptor(com.welriria.net.ServerRoute())
            builder.cache(cache)
            val client = builder.build()
            RemoteLoader.client = client
            // This caps concurrent requests across all hosts at 12; the per-host limit stays at
            // OkHttp's default.
            client.dispatcher.maxRequests = 12
            Logger.getLogger(OkHttpClient::class.java.name).setLevel(Level.FINE)
        }
        AppManager.urlCache = remoteLoader
        // Whenever the stored RT-CurrentAppVersion differs from appVersion, this block migrates
        // keys, clears the HTTP cache and resets the review schedule.
        if (AppPrefs.getInt("RT-CurrentAppVersion") != AppManager.appVersion) {
            AppPrefs.migrateKeys()
            try {
                // Evicting the cache drops responses cached before the version change; a failure
                // is only logged.
                RemoteLoader.client.cache?.evictAll()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Setting debug makes the active season get recomputed and stored further down, before
            // the session loads.
            ResortConfig.debug = true
            val lastReviewed: Date? = AppPrefs.getDate("RT-LastReviewedDate")
            if (lastReviewed != null) {
                val time = lastReviewed.time
                // With ONE_DAY_MS as one day, a review 61 days old fails the test time + 60 days <
                // now and is removed, while one 59 days old is kept.
                if (AppManager.ONE_DAY_MS * 60L + time < System.currentTimeMillis()) {
                    AppPrefs.removePref("RT-LastReviewedDate")
                }
            }
            //Reset next review date
            AppPrefs.removePref("RT-DeclinedToRate")
            // The next review check is set three ONE_DAY_MS periods after now.
            val nextDate: Date = Date(
                System.currentTimeMillis() + 3L * AppManager.ONE_DAY_MS
            )
            AppPrefs.setDate("RT-ReviewCheckDate", nextDate)
        }
        val doc: String? =
            AppPrefs.getString("RT-ConfigurationDictionary")
        // If parseJson returns null, configuration becomes an empty JsonObject; a non-null result
        // that is not a JsonObject makes the cast throw.
        AppManager.configuration = (DateUtils.parseJson(doc) as JsonObject?) ?: JsonObject()
        val session = ResortConfig()
        // The Resort plist is required: the unchecked cast throws if loadPlist returns null or a
        // non-object value.
        val resortJson = DateUtils.loadPlist(null, "Resort") as JsonObject
        session.config = resortJson
        session.hasSeasons = resortJson.getBoolean("seasonsEnabled")
        session.enabled = resortJson.getBoolean("logoEnabled")
        session.southern = resortJson.getBoolean("hemisphere")
        val timeZone = TimeZone.getTimeZone(resortJson.getString("timeZone"))
        // Setting the JVM default zone makes all default-zone date handling in the process use the
        // resort's zone; IsoDates and dateFormat get the same zone, so all three agree.
        TimeZone.setDefault(timeZone)
        session.zone = timeZone.toZoneId()
        IsoDates.zone = timeZone.toZoneId()
        DateUtils.dateFormat.setTimeZone(timeZone)
        // Metres per degree of longitude at the resort's latitude
        session.scale = Math.abs(
            Math.cos(Math.toRadians((resortJson.get("latitude") as JsonString).doubleValue())) * 111111.0
        )
        // When debug is set, the season is written as "1" if isSeasonActive returns true and "0"
        // otherwise, before load reads it.
        if (ResortConfig.debug) {
            val season = if (session.isSeasonActive()) 1 else 0
            AppPrefs.prefs.edit().putString("RT-ActiveSeason", Integer.toString(season)).apply()
        }
        session.load()
        AppManager.session = session

        // Switch the active season unless it was changed manually
        if (AppManager.session
                .summer != AppManager.session.isSeasonActive() && !AppPrefs
                .getTrailMapFlag("RT-ManualSeasonChange")
        ) {
            // The stored season is set to the opposite of the current summer flag, and load runs
            // again so the session picks it up; for example, summer false with isSeasonActive true
            // writes "1".
            val edit: SharedPreferences.Editor = AppPrefs.prefs.edit()
            edit.putString(
                "RT-ActiveSeason",
                Integer.toString(if (!AppManager.session.summer) 1 else 0)
            )
            edit.apply()
            AppManager.session.load()
        }
        AppManager.loadResortConfig()
        // Register network callback
        try {
            // A failure to register is logged and startup continues, so networkReady then reflects
            // only the state read at startup.
            AppManager.connectivityManager
                .registerDefaultNetworkCallback(AppManager.networkMonitor)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        AppManager.appName = AppManager.instance.getString(R.string.app_name)
        DateUtils.initialize()

        // FirebaseApp must be initialized before any getInstance or component lookup below.
        FirebaseApp.initializeApp(AppManager.appContext)
        FirebaseInstallations.getInstance()
        val feed: FirebaseInstallations = FirebaseApp.getInstance().get(
            FirebaseInstallationsApi::class.java
        ) as FirebaseInstallations
        AppManager.authManager = FirebaseApp.getInstance().get(
            FirebaseAppCheck::class.java
        ) as FirebaseAppCheck
        AppManager.auth = FirebaseAuth.getInstance()
        AppManager.analytics = FirebaseAnalytics.getInstance(AppManager.instance)
        AppManager.analytics
            .setAnalyticsCollectionEnabled(AppPrefs.getIntAsBoolean("RT-AnalyticsAllowed"))
        // The installation ID is fetched asynchronously; its completion goes to
        // FailureHandler(22).
        feed.id
            .addOnCompleteListener(FailureHandler(22))
        // checkNotDeleted throws if the FirebaseApp has been deleted, so the provider is only set
        // on a live app.
        AppManager.authManager.firebaseApp.checkNotDeleted()
        // The Play Integrity provider is set before refreshAuthToken runs, so that request can use
        // it.
        AppManager.authManager.appCheckProvider = AppManager.authManager.firebaseApp.get(PlayIntegrityAppCheckProvider::class.java) as AppCheckProvider
        AppManager.refreshAuthToken(
            false,
            FailureHandler(23)
        )
        // The AppManager instance is the value that the startup library stores for this
        // initializer.
        return AppManager.instance
    }
}
