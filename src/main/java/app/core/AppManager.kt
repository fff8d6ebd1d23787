/*
 * Serves as the app-wide context and lifecycle hub. Process lifecycle callbacks set up push and
 * geofences once, track the foreground flag and broadcast foreground and background events.
 * Activity callbacks keep hold of the current MainActivity and of the resumed activity. The
 * companion object holds process-wide state and static helpers for dialogs, analytics, auth,
 * configuration and resources. Most helpers read lateinit fields such as instance, appResources,
 * session, broadcastManager, urlCache, authManager, analytics and connectivityManager, which must
 * be assigned before the first call. UI helpers do nothing while mainActivity is null.
 */
package app.core

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.res.Resources
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.text.TextUtils
import android.widget.Toast
import androidx.core.graphics.drawable.IconCompat
import app.main.MainActivity
import com.google.firebase.appcheck.FirebaseAppCheck
import auth.TokenContinuation
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.ar.core.ArCoreApk
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.auth.FirebaseAuth
import com.welriria.BULLER.R
import com.welriria.apis.AccessDialogFragment
import com.welriria.apis.DialogActionListener
import com.welriria.apis.OnboardingFragment
import com.welriria.apis.ResultCallback2
import com.welriria.apis.SpinnerFragment
import json.JsonObject
import androidx.appcompat.app.AlertDialog
import services.BaseService
import shortcuts.ShortcutInfoBuilder
import app.dispatch2.TaskRunner
import java.io.File
import java.io.Serializable
import java.util.ArrayList
import java.util.Arrays
import java.util.Date
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import okhttp3.CacheControl
import okhttp3.Headers
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.internal.connection.RealCall

/**
 * Extends ContextWrapper so that companion helpers can call instance.getDrawable. It takes both
 * process-level callbacks (DefaultLifecycleObserver) and per-activity callbacks.
 */
class AppManager(context: Context?) : ContextWrapper(context), androidx.lifecycle.DefaultLifecycleObserver,
    Application.ActivityLifecycleCallbacks {

    /**
     * The pushRegistered guard makes push registration and geofence setup run once per process,
     * even if onCreate is delivered again. The TicketManager instance is obtained only when
     * servicesStatus is 17.
     */
    override fun onCreate(owner: androidx.lifecycle.LifecycleOwner) {
        if (!pushRegistered) {
            val manager = PushManager.getInstance()
            manager.pushwoosh.registerForPushNotificationsWithoutPermission(PushwooshCallback(manager, 1))
            if (servicesStatus == 17) {
                TicketManager.getInstance()
            }
            GeofenceManager.getInstance().addGeofences()
            pushRegistered = true
        }
    }

    /**
     * Runs on each return to the foreground. The foreground flag set here is what showSpinner
     * checks, and the geofences are added again on every start.
     */
    override fun onStart(owner: androidx.lifecycle.LifecycleOwner) {
        foreground = true
        LocationTracker.getInstance().startSession()
        // Restores the saved cloud choice only after a first run has been recorded and no data
        // source has been picked in this process. For example, in a fresh process with RT-UseCloud
        // stored as 0, setUseCloud falls through to the local service.
        if (AppPrefs.prefs.contains("RT-CloudFirstRun") && dataSource == null) {
            setUseCloud(AppPrefs.getStringInt("RT-UseCloud"))
        }
        GeofenceManager.getInstance().addGeofences()
        sendEvent(".appToForeground")
    }

    /**
     * Clearing foreground stops showSpinner from adding new spinners while the app is in the
     * background.
     */
    override fun onStop(owner: androidx.lifecycle.LifecycleOwner) {
        foreground = false
        LocationTracker.getInstance().resumeMode(2)
        sendEvent(".appToBackground")
    }

    /**
     * active is cleared only here.
     */
    override fun onDestroy(owner: androidx.lifecycle.LifecycleOwner) {
        active = false
    }

    /**
     * Only MainActivity instances are captured, so other activities leave mainActivity unchanged.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        if (activity is MainActivity) {
            mainActivity = activity
        }
    }

    /**
     * Acts only for the captured MainActivity. After a version change it shows onboarding and
     * returns early, so the email prompt waits for a later start.
     */
    override fun onActivityStarted(activity: Activity) {
        if (activity === mainActivity) {
            // Whether RT-CurrentAppVersion exists yet tells OnboardingFragment if this is an
            // upgrade (present) or a first install (absent).
            if (AppPrefs.getInt("RT-CurrentAppVersion") != appVersion) {
                val w1: OnboardingFragment? = OnboardingFragment.createForStartup(
                    AppPrefs.prefs.contains("RT-CurrentAppVersion")
                )
                if (w1 != null) {
                    mainActivity!!.commitFragmentWithBackStack(w1, "obvc")
                    // Records the date of the onboarding pages that were shown.
                    AppPrefs.setDate("RT-LastOnboardingDate", w1.pagesDate)
                }
                // Because the new version is stored here, the next start with the same version
                // skips this branch. Each version change also drops the configuration valid date.
                AppPrefs.setInt(appVersion, "RT-CurrentAppVersion")
                AppPrefs.removePref("RT-ConfigurationValidDate")
                return
            }
            // configuration!! throws if no configuration has been set by now. The address prompt
            // appears only when the configuration has an addressCollectionDictionary, the last
            // email check is not recent, and no email has been provided.
            val ac: JsonObject? = configuration!!.get("addressCollectionDictionary") as JsonObject?
            if (ac != null && !DateUtils.isRecent(null, AppPrefs.getDate("RT-EmailCheckDate")) && !AppPrefs.getTrailMapFlag(
                    "RT-ProvidedAccessEmail"
                )
            ) {
                val g: AccessDialogFragment = AccessDialogFragment()
                // Fragment.setArguments keeps this same Bundle, so the pageTitle put into it
                // afterwards still reaches the fragment.
                val args: Bundle = Bundle()
                g.setArguments(args)
                args.putString("pageTitle", "")
                mainActivity!!.commitFragmentWithBackStack(g, "dialog")
            }
        }
    }

    override fun onActivityStopped(activity: Activity) {
    }

    /**
     * resumedActivity follows whichever activity was resumed most recently.
     */
    override fun onActivityResumed(activity: Activity) {
        resumedActivity = activity
    }

    override fun onActivityPaused(activity: Activity) {
        // The identity check stops an older activity's late pause from clearing a newer activity
        // that has already resumed.
        if (resumedActivity === activity) {
            resumedActivity = null
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    /**
     * Clears both references so neither keeps a destroyed activity reachable. mainActivity is
     * cleared for any MainActivity being destroyed.
     */
    override fun onActivityDestroyed(activity: Activity) {
        if (resumedActivity === activity) {
            resumedActivity = null
        }
        if (activity is MainActivity) {
            mainActivity = null
        }
    }

    override fun onActivityPostResumed(activity: Activity) {
    }

    companion object {
        @JvmField
        var initialized = false
        @JvmField
        var arSupported = false
        @JvmField
        var configLoaded = false
        @JvmField
        var signedIn = false
        @JvmField
        var updateChecked = false
        @JvmField
        var bootFlag = false
        @JvmField
        var debugMode = false
        @JvmField
        var lastError: String? = null
        @JvmField
        var locationGranted = false
        @JvmField
        var resortCode: String? = null
        /** Full-screen pictures open at this zoom (image pixels to view pixels), and zoom no further. */
        @JvmField
        var defaultZoom = 3f
        /** Base of the app's own API, ending in "/" (ServerRoute places it); set at start-up. */
        @JvmField
        var baseUrl: String? = null
        /** The app's name (R.string.app_name), also the title of pages the app opens itself. */
        @JvmField
        var appName: String? = null
        /** Scheme of the app's own links (shortcuts, Strava's redirect). */
        @JvmField
        var urlScheme: String? = null
        /** The resort's id in the shared services (R.string.masterID). */
        @JvmField
        var masterId: String? = null
        @JvmField
        var versionName: String? = null
        /** Where track logs and other app files are kept: the app's files directory. */
        lateinit var filesDir: File
        /** Display density: pixels per dp. */
        @JvmField
        var density = 0f
        /** Screen width in pixels at start-up. */
        @JvmField
        var screenWidth = 0
        /** Phone calls and texts cannot be made (no voice service or no SIM): dial actions are off. */
        @JvmField
        var telephonyDisabled = false
        // Features that depend on the resort a build is for; RTConfigManagerInitializer sets them.
        @JvmField
        var stravaEnabled = false
        /** Speeds are shown in track details and explained in onboarding. */
        @JvmField
        var speedEnabled = false
        /** Trail map popups (and the track speed note) may show. */
        @JvmField
        var popupEnabled = false
        /** Tracks are posted to the leaderboard, which sign-out and deletion texts mention. */
        @JvmField
        var isLeader = false
        /** The at-resort location check may run at start. */
        @JvmField
        var locationEnabled = false
        /** Lift rides found while tracking are posted as wait times. */
        @JvmField
        var waitTimesEnabled = false
        /** The base-area geofence and its daily alert are on. */
        @JvmField
        var regionsEnabled = false
        /** Track statistics use the TrackParametersNew document. */
        @JvmField
        var useNewTrackParameters = false
        /** The profile dialog explains at length what the email address is used for. */
        @JvmField
        var extendedText = false
        /**
         * Local track logs are to be copied up to Google Drive on the next listing; cleared once
         * they are, so the listing after that copies down instead.
         */
        @JvmField
        var cloudEnabled = false
        /** Large screen (tablet): no voice calls or SIM, or wider than 600 dp; set at start-up. */
        @JvmField
        var isTablet = false

        // Returns the application singleton instance
        lateinit var instance: AppManager
        /**
         * Holds the auth request once started; authenticate ignores new calls while it is
         * non-null.
         */
        @JvmField
        var authCall: RealCall? = null
        /**
         * The spinner now on screen. null means none is shown, and showSpinner uses this to avoid
         * adding a second.
         */
        @JvmField
        var spinnerFragment: SpinnerFragment? = null
        /**
         * Set after onCreate's one-time push and geofence setup.
         */
        @JvmField
        var pushRegistered = false
        lateinit var analytics: FirebaseAnalytics
        lateinit var authManager: FirebaseAppCheck
        lateinit var auth: FirebaseAuth
        lateinit var connectivityManager: ConnectivityManager
        /**
         * Holds the configuration request; loadResortConfig ignores new calls while it is
         * non-null.
         */
        @JvmField
        var configCall: RealCall? = null
        @JvmField
        var scaleFactor = 0f
        @JvmField
        var pendingCount = 0
        @JvmField
        var mapReady = false
        /**
         * true between onStart and onStop.
         */
        @JvmField
        var foreground = false
        /**
         * Set and cleared by the activity callbacks. The dialog, toast and spinner helpers skip
         * their work while it is null.
         */
        @JvmField
        var mainActivity: MainActivity? = null
        @JvmField
        var resumedActivity: Activity? = null
        /**
         * Volatile so that a write made on one thread is seen by reads on other threads.
         */
        @Volatile
        @JvmField
        var networkReady = false
        lateinit var appContext: Context
        lateinit var appResources: Resources
        lateinit var session: ResortConfig
        /**
         * The active data source. setUseCloud can replace it with the shared LocalService, and
         * onStart treats null as not yet chosen.
         */
        @JvmField
        var dataSource: BaseService? = null
        lateinit var broadcastManager: LocalBroadcastManager
        /**
         * The shared URL cache. switchSeason cancels its loads and empties its entries.
         */
        lateinit var urlCache: RemoteLoader
        @JvmField
        var appVersion = 0
        @JvmField
        var appPackageName: String? = null
        @JvmField
        var cacheFile: File? = null
        /**
         * Parsed configuration dictionary, replaced by setConfiguration and read with !! in
         * onActivityStarted.
         */
        @JvmField
        var configuration: JsonObject? = null
        @JvmField
        var shortcutsAdded = false
        /**
         * Color 0 has zero alpha, so this drawable draws nothing.
         */
        @JvmField
        val transparentDrawable: ColorDrawable = ColorDrawable(0)
        /**
         * 24 × 60 × 60 × 1000 = 86,400,000 ms. refreshAuthToken uses it as the longest age a
         * stored token may have.
         */
        const val ONE_DAY_MS: Long = 86400000L
        @JvmField
        var active = true
        @JvmField
        val mainHandler: Handler = Handler(Looper.getMainLooper())
        /**
         * Compared against fixed codes in onCreate and checkArSupport.
         */
        @JvmField
        var servicesStatus = 1
        @JvmField
        var emptyText: String? = ""
        @JvmField
        var statusText: String? = ""
        @JvmField
        var detailText: String? = ""
        @JvmField
        var messageText: String? = ""
        @JvmField
        val networkMonitor: NetworkMonitor = NetworkMonitor()

        /**
         * A non-null message adds a spinner only if none is shown and the app is in the
         * foreground. The message of a spinner already on screen is not updated. A null message
         * removes the current spinner. commitAllowingStateLoss lets the transaction run even after
         * the activity has saved its state.
         */
        @JvmStatic
        fun showSpinner(message: String?) {
            val activity = mainActivity
            if (activity != null) {
                val fragmentManager = activity.supportFragmentManager
                if (message != null) {
                    if (spinnerFragment == null && foreground) {
                        val transaction = fragmentManager.beginTransaction()
                        val spinner = SpinnerFragment()
                        spinner.setArguments(Bundle())
                        spinner.message = message
                        spinnerFragment = spinner
                        transaction.setCustomAnimations(
                            android.R.anim.fade_in,
                            android.R.anim.fade_out,
                            android.R.anim.fade_in,
                            android.R.anim.fade_out
                        )
                        transaction.add(R.id.spinnerContainer, spinner, "spinner")
                        transaction.commitAllowingStateLoss()
                        return
                    }
                } else if (spinnerFragment != null) {
                    val transaction = fragmentManager.beginTransaction()
                    transaction.remove(spinnerFragment!!)
                    transaction.commitAllowingStateLoss()
                    spinnerFragment = null
                }
            }
        }

        /**
         * Resets state for a new season in a set order. The session is reloaded and season prefs
         * and date caches are cleared first. Then every OkHttp call is cancelled, the executors
         * stored as an entry's connection are shut down, and the URL entries and the HTTP cache
         * are dropped. Only after that does the .switchSeason broadcast go out, so listeners that
         * reload fetch fresh data. Tracking mode and the track index are reset last.
         */
        @JvmStatic
        fun switchSeason() {
            session.load()
            AppPrefs.clearSeasonPrefs()
            DateUtils.clearCache()
            val loader = urlCache
            RemoteLoader.client.dispatcher.cancelAll()
            for (entry in loader.entries) {
                val connection = entry["connection"]
                if (connection is ExecutorService) {
                    connection.shutdownNow()
                }
            }
            // A new list discards every entry's data, lastUpdate and loadError, so each URL is
            // fetched again on its next load.
            loader.entries = ArrayList()
            // evictAll can throw an IOException. Catching it lets the rest of the switch still
            // run.
            try {
                RemoteLoader.client.cache?.evictAll()
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            sendEvent(".switchSeason")
            LocationTracker.getInstance().setTrackingMode(31)
            TrackLogManager.INSTANCE.refreshIndex()
        }

        /**
         * Does nothing unless called on the main thread with a MainActivity present. The icon and
         * message are set straight on the builder's parameters P.
         */
        @JvmStatic
        fun showNoInternetAlert(title: String?) {
            if (mainActivity != null && Looper.getMainLooper().isCurrentThread) {
                val builder = AlertDialog.Builder(mainActivity!!, R.style.DialogTheme)
                val titled = builder.setTitle(title)
                val params = titled.P
                params.mIconId = R.drawable.ic_dialog_alert
                params.mMessage = "There is no internet connection"
                titled.setNegativeButton("OK", DialogActionListener(22))
                mainActivity!!.showDialogSafely(builder.create(), "ReachableAlert", true, true)
            }
        }

        /**
         * Unless forceRefresh is set, a stored token dated within the last day ends the call at
         * once with onResult(null, null). For example, a token dated 10 hours ago returns
         * immediately, while one dated 30 hours ago moves on. Otherwise TokenContinuation is
         * chained onto authManager's tokenTask on that manager's executor, and TaskResultCallback
         * reports the outcome.
         */
        @JvmStatic
        fun refreshAuthToken(forceRefresh: Boolean, callback: ResultCallback?) {
            if (!forceRefresh) {
                val authToken: String? = AppPrefs.getString("RT-AppAuthToken")
                val tokenDate: String? = AppPrefs.getString("RT-AppAuthTokenDate")
                if (authToken != null && tokenDate != null) {
                    val refreshDate: Date? = IsoDates.fromString(tokenDate)
                    if (refreshDate != null && refreshDate.after(Date(System.currentTimeMillis() - ONE_DAY_MS))) {
                        callback?.onResult(null, null)
                        return
                    }
                }
            }
            val manager = authManager
            manager.tokenTask.continueWithTask(manager.executor, TokenContinuation(manager, 0))
                .addOnCompleteListener(TaskResultCallback(callback, 0))
        }

        /**
         * Sends a POST with an empty JSON body. The query carries the session's resort identifier
         * and statusText, and the RT-Signature header is added only when a signature is given.
         * While authCall is set, later calls return without using their callback. If fetch returns
         * null, authCall stays null, so a later call can try again.
         */
        @JvmStatic
        fun authenticate(signature: String?, callback: ResultCallback?) {
            if (authCall == null) {
                val appId: String? = session.getResortIdentifier()
                val url = "https://api.trailapp.example/api/v1/auth?app_id=" + appId + "&auth_id=" + statusText
                val builder: Request.Builder = Request.Builder()
                builder.url(url)
                val headers: Headers?
                if (signature != null) {
                    val headersBuilder: Headers.Builder = Headers.Builder()
                    headersBuilder.add("RT-Signature", signature)
                    headers = headersBuilder.build()
                } else {
                    headers = null
                }
                // No other headers are set on this builder, so builder.headers replacing the whole
                // header set loses nothing.
                builder.method("POST", "".toRequestBody("application/json;charset=UTF-8".toMediaType()))
                if (headers != null) {
                    builder.headers(headers)
                }
                val request: Request = builder.build()
                authCall = RemoteLoader.fetch(request, AuthCallback(callback, 0))
            }
        }

        /**
         * Sends a broadcast with noteIndex -1 and no tag.
         */
        @JvmStatic
        fun sendEvent(name: String) {
            sendNotification(name, -1, null)
        }

        /**
         * sendBroadcast returns true only when some registered receiver matches the action.
         * executePendingBroadcasts then runs that delivery during this call instead of later on
         * the main looper.
         */
        @JvmStatic
        fun sendNotification(name: String, noteIndex: Int, noteTag: Serializable?) {
            val intent = Intent(name)
            intent.putExtra("noteIndex", noteIndex)
            if (noteTag != null) {
                intent.putExtra("noteTag", noteTag)
            }
            val broadcaster = broadcastManager
            if (broadcaster.sendBroadcast(intent)) {
                broadcaster.executePendingBroadcasts()
            }
        }

        /**
         * A transient answer from ARCore schedules a delayed runnable after 200 ms, and the
         * current answer is still used right away. arSupported is true only when ARCore reports
         * support and servicesStatus is neither 10 nor 18.
         */
        @JvmStatic
        fun checkArSupport() {
            val availability = ArCoreApk.getInstance().checkAvailability(appContext)
            if (availability.isTransient) {
                // availability not settled yet: check again shortly
                mainHandler.postDelayed(com.google.android.gms.common.api.internal.t0_2(4), 200L)
            }
            val status = servicesStatus
            arSupported = availability.isSupported && status != 10 && status != 18
        }

        /**
         * The condition reads useCloud == 1 || (network available && no cloud first-run flag), so
         * a value of 1 always prompts to save logs. For example, useCloud 0 while online without
         * the flag also prompts, but useCloud 0 while offline falls back to local. The local path
         * stops any non-local data source and creates LocalService.shared on first use. It sets
         * loaded to false so the service loads again, stores "0" and notifies listeners.
         */
        @JvmStatic
        fun setUseCloud(useCloud: Int) {
            if (useCloud == 1 || isNetworkAvailable()
                && !AppPrefs.getTrailMapFlag("RT-CloudFirstRun")
            ) {
                DriveLogSync.getInstance().promptSaveLogs()
            } else {
                val currentDataSource = dataSource
                if (currentDataSource != null && currentDataSource.javaClass != LocalService::class.java) {
                    dataSource!!.stop()
                }
                if (LocalService.shared == null) {
                    LocalService.shared = LocalService()
                }
                val local: BaseService = LocalService.shared!!
                local.loaded = false
                dataSource = local
                AppPrefs.prefs
                    .edit().putString("RT-UseCloud", Integer.toString(0)).apply()
                BaseService.notifyDataSourceChanged()
            }
        }

        /**
         * SRC_ATOP paints the color only where the drawable is opaque, which keeps its shape and
         * alpha.
         */
        @JvmStatic
        fun getTintedDrawable(resId: Int, color: Int): Drawable {
            val drawable = instance.getDrawable(resId)!!
            drawable.setColorFilter(BlendModeColorFilter(color, BlendMode.SRC_ATOP))
            return drawable
        }

        /**
         * Returns null when the name is null or matches no drawable, because getIdentifier gives 0
         * for an unknown name.
         */
        @JvmStatic
        fun getTintedDrawableNamed(color: Int, name: String?): Drawable? {
            val resId = getDrawableId(name)
            if (resId > 0) {
                val drawable = instance.getDrawable(resId)!!
                drawable.setColorFilter(BlendModeColorFilter(color, BlendMode.SRC_ATOP))
                return drawable
            }
            return null
        }

        /**
         * Same lookup as getTintedDrawableNamed, without the tint.
         */
        @JvmStatic
        fun getDrawableNamed(name: String?): Drawable? {
            val resId = getDrawableId(name)
            if (resId > 0) {
                return instance.getDrawable(resId)
            }
            return null
        }

        // falls back to the name itself when no string resource has it
        @JvmStatic
        fun getStringByName(name: String): String {
            // getIdentifier returns 0 when no string matches. For example, "app_urlScheme"
            // resolves to its resource text, while an unknown "foo" comes back as "foo".
            val identifier = appResources.getIdentifier(name, "string", appPackageName)
            return if (identifier != 0) appResources.getString(identifier) else name
        }

        /**
         * The name is lowercased before lookup, so "Lift_Icon" finds the resource lift_icon.
         */
        @JvmStatic
        fun getDrawableId(name: String?): Int {
            if (name == null) {
                return 0
            }
            return appResources.getIdentifier(name.lowercase(Locale.getDefault()), "drawable", appPackageName)
        }

        /**
         * Requests the resort configuration with FORCE_NETWORK, so a cached copy is never used. If
         * building or enqueuing throws, configCall stays null and a later call can retry. Once a
         * call is stored, repeat calls do nothing.
         */
        @JvmStatic
        fun loadResortConfig() {
            if (configCall == null) {
                val url = "https://config.trailapp.example/getResortConfig?resortId=" + session.getResortIdentifier()
                val callback = ResultCallback2(1)
                var call: RealCall?
                try {
                    val builder = Request.Builder()
                    builder.url(url)
                    builder.cacheControl(CacheControl.FORCE_NETWORK)
                    val request = builder.build()
                    request.cacheControl
                    call = RemoteLoader.fetchCall(0, request, callback)
                } catch (ex: Exception) {
                    ex.printStackTrace()
                    call = null
                }
                configCall = call
            }
        }

        /**
         * Logs one analytics event with the GPS event type as its only parameter.
         */
        @JvmStatic
        fun logGpsEvent(eventType: String?) {
            val bundle = Bundle(1)
            bundle.putString("app_gps_event_type", eventType)
            logEvent(bundle, "app_gps_event")
        }

        @JvmStatic
        fun logEvent(bundle: Bundle?, name: String) {
            analytics.logEvent(name, bundle)
        }

        /**
         * Logs screen views under the "screen_view" event name with screen_class and screen_name
         * parameters.
         */
        @JvmStatic
        fun logScreenView(screenClass: String?, screenName: String?) {
            val bundle = Bundle(2)
            bundle.putString("screen_class", screenClass)
            bundle.putString("screen_name", screenName)
            logEvent(bundle, "screen_view")
        }

        /**
         * Checks only that a default network exists, not that it can reach any server.
         */
        @JvmStatic
        fun isNetworkAvailable(): Boolean {
            return connectivityManager.activeNetwork != null
        }

        /**
         * Only a parsed non-null object replaces configuration and is saved as raw JSON, and the
         * configuration valid date is cleared with it. A parse error, or a result that is not a
         * JsonObject (the cast throws), is caught and leaves the previous configuration in place.
         */
        @JvmStatic
        fun setConfiguration(json: String) {
            try {
                val parsed = DateUtils.parseJson(json) as JsonObject?
                if (parsed != null) {
                    configuration = parsed
                    AppPrefs.setString("RT-ConfigurationDictionary", json)
                    AppPrefs.setDate("RT-ConfigurationValidDate", null)
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }

        /**
         * Adds a fixed "Check for Update" shortcut to the caller's shortcuts, pointing at the app
         * scheme's shortcut/update link. The label and intents are checked, and the whole list
         * goes to a TaskRunner on a new single-thread executor, off the calling thread.
         */
        @JvmStatic
        fun addShortcuts(vararg shortcuts: ShortcutInfoBuilder) {
            val list = ArrayList(Arrays.asList(*shortcuts))
            val context = appContext
            val shortcut = ShortcutInfoBuilder()
            shortcut.context = context
            shortcut.id = "id1"
            shortcut.label = "Check for Update"
            shortcut.icon = IconCompat.createWithResource(context, R.drawable.square_and_arrow)
            shortcut.intents = arrayOf(
                Intent(
                    "android.intent.action.VIEW",
                    Uri.parse(getStringByName("app_urlScheme") + "://shortcut/update")
                )
            )
            if (TextUtils.isEmpty(shortcut.label)) {
                throw IllegalArgumentException("Shortcut must have a non-empty label")
            }
            val intents = shortcut.intents
            if (intents == null || intents.isEmpty()) {
                throw IllegalArgumentException("Shortcut must have an intent")
            }
            list.add(shortcut)
            Executors.newSingleThreadExecutor().execute(TaskRunner(list, 11))
        }

        /**
         * A zero or negative icon falls back to the standard alert icon. The message is optional.
         */
        @JvmStatic
        fun showWarning(icon: Int, title: String?, message: String?) {
            val activity = mainActivity
            if (activity != null) {
                val builder = AlertDialog.Builder(activity, R.style.DialogTheme)
                val titled = builder.setTitle(title)
                val iconId = if (icon <= 0) R.drawable.ic_dialog_alert else icon
                titled.P.mIconId = iconId
                titled.setNegativeButton("OK", DialogActionListener(21))
                if (message != null) {
                    builder.P.mMessage = message
                }
                mainActivity!!.showDialogSafely(builder.create(), "WarnAlert", false, false)
            }
        }

        /**
         * The exception's message becomes the title, and the cause's message becomes the body when
         * there is a cause.
         */
        @JvmStatic
        fun showError(error: Exception) {
            val activity = mainActivity
            if (activity != null) {
                val builder = AlertDialog.Builder(activity, R.style.DialogTheme)
                val titled = builder.setTitle(error.message)
                titled.P.mIconId = R.drawable.ic_dialog_alert
                titled.setNegativeButton("OK", DialogActionListener(20))
                if (error.cause != null) {
                    val message = error.cause!!.message
                    builder.P.mMessage = message
                }
                mainActivity!!.showDialogSafely(builder.create(), "ErrorAlert", false, false)
            }
        }

        /**
         * The text is shown in bold red, larger type through HTML formatting. The duration 0 is
         * Toast.LENGTH_SHORT, and gravity is applied, with zero offsets, only when it is positive.
         */
        @JvmStatic
        fun showToast(gravity: Int, text: String?) {
            val activity = mainActivity
            if (activity != null) {
                val toast = Toast.makeText(
                    activity,
                    Html.fromHtml("<font color='#ff0000' size='+2'><b>" + text + "</b></font>", 0), 0
                )
                if (gravity > 0) {
                    toast.setGravity(gravity, 0, 0)
                }
                toast.show()
            }
        }

        /**
         * Always has a positive button. A negative button is added only when negativeLabel is
         * non-null, and each button's action string goes to its AlertButtonListener.
         */
        @JvmStatic
        fun showTrackingAlert(
            title: String?,
            message: String?,
            positiveLabel: String?,
            negativeLabel: String?,
            positiveAction: String?,
            negativeAction: String?
        ) {
            val activity = mainActivity
            if (activity != null) {
                val builder = AlertDialog.Builder(activity, R.style.DialogTheme)
                builder.P.mIconId = R.mipmap.ic_launcher
                builder.setTitle(title).P.mMessage = message
                builder.setPositiveButton(positiveLabel, AlertButtonListener(positiveAction, 0))
                if (negativeLabel != null) {
                    builder.setNegativeButton(negativeLabel, AlertButtonListener(negativeAction, 1))
                }
                mainActivity!!.showDialogSafely(builder.create(), "TrackingAlert", false, true)
            }
        }
    }
}
