/*
 * Keeps one process-wide tracker that runs GPS in combinable modes held as bits of trackingMode:
 * locating the user, recording a track and sharing position. setTrackingMode starts or stops modes
 * after canStartTracking checks GPS, permission and Battery Saver, and keeps LocationService and
 * the compass listener running while any mode is on. Each accepted fix in onLocationChanged
 * refreshes the map marker and, while tracking, appends a 48-byte point to the session track,
 * follows lift rides and saves the log every 25 points. suspendTracking stops everything for low
 * battery or a disabled GPS provider, pauses tracking and sharing for other reasons, and alerts or
 * notifies the user.
 */
package app.core;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PointF;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import androidx.core.graphics.drawable.IconCompat;

import com.welriria.apis.DialogActionListener;
import app.mapui.BoundsRecord;
import app.mapui.GeoPoint;
import app.mapui.PointerState;
import com.welriria.apis.MapScrollViewController;
import com.welriria.app.LocationService;
import com.welriria.cells.EventReceiver;
import services.BaseService;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AlertController.AlertParams;
import listeners.LocationSink;
import notifications.NotificationHelper;
import permissions.PermissionHelper;
import json.ConfigBytes;
import json.DoubleValue;
import json.JsonArray;
import json.JsonObject;
import shortcuts.ShortcutInfoBuilder;
import util.StringUtils;

import java.nio.ByteBuffer;
import java.nio.DoubleBuffer;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Executor;

public final class LocationTracker
    implements SensorEventListener, LocationSink
{

    /**
     * Auto-suspend delays in seconds, indexed by the RT-AutoSuspend preference; the last entry, 0,
     * selects the tracking alert text that has no stationary timeout.
     */
    public static final int AUTO_SUSPEND_SECONDS[] = {
        900, 1800, 3600, 5400, 0
    };
    /**
     * Minimum battery fractions, indexed by the RT-BatteryLevel preference; index 0 gives 0.0,
     * which a non-negative batteryFraction never falls below, so that setting never stops tracking
     * for battery.
     */
    public static final float BATTERY_LEVELS[] = {
        0.0F, 0.1F, 0.2F, 0.3F, 0.4F
    };
    public static LocationTracker instance = null;
    public static final String loggingChangedEvent = StringUtils.concat(new StringBuilder(), AppManager.appPackageName, ".loggingChanged");
    /**
     * Sharing group id in use while sharing runs, reset to 0 when sharing stops; pendingSlot
     * carries a requested id into setTrackingMode and savedSlot keeps the id while sharing is
     * paused.
     */
    public int activeSlot;
    /**
     * Starts at 1.0 so no battery stop can happen before a real reading arrives; checkBatteryLevel
     * compares it with batteryThreshold.
     */
    public float batteryFraction;
    public float batteryThreshold;
    public int batteryStatus;
    /**
     * Latest fix that passed the accuracy and mock checks; cleared when a mode starts from idle so
     * requestLocation never hands out a fix from an earlier run.
     */
    public Location lastLocation;
    public GeoPoint currentPosition;
    /**
     * Map index and map point of the last accepted fix, from findHit; updateMapPoint falls back to
     * them when the displayed map has no usable point for the position.
     */
    public int lastMapIndex;
    public PointF lastPoint;
    public final LocationTask sharingRunnable;
    public final LocationTask locateRunnable;
    public LocationSink pendingCallback;
    public final LocationManager locationManager;
    public final SensorManager sensorManager;
    public final Handler handler;
    /**
     * Running mode bits; bit 2 is tested by updateMapPoint and masked by resumeMode but has no
     * start or stop steps of its own.
     */
    public int trackingMode;
    public Display display;
    public MapScrollViewController mapView;
    /**
     * Holds the result of registerListener, so it is true only while orientation events are
     * actually delivered to this tracker.
     */
    public boolean sensorRegistered;
    /**
     * Mode that canStartTracking was asked for when it had to request the location permission
     * instead.
     */
    public int requestedMode;
    public final ShortcutInfoBuilder startShortcut;
    public final ShortcutInfoBuilder resumeShortcut;
    public final ShortcutInfoBuilder stopShortcut;
    /**
     * Points of the current session, each a BoundsRecord of six big-endian doubles; null until
     * tracking first starts.
     */
    public JsonArray track;
    /**
     * sessionDate names the log file the track is saved under; once a fix is later than
     * sessionExpiry, onLocationChanged calls startSession.
     */
    public Date sessionDate;
    public Date sessionExpiry;
    /**
     * Last fix recorded into the track, used to replace a point whose latitude and longitude
     * repeat.
     */
    public Location previousLocation;
    /**
     * Scratch record reused to read stored track points back during ride detection.
     */
    public final BoundsRecord smoother;
    public long lastFixTime;
    /**
     * Altitude band from the resort config; only fixes strictly between floor and ceiling are
     * recorded.
     */
    public final double floorAltitude;
    public final double ceilingAltitude;
    /**
     * Lift ride being followed, holding lift_id, dwellEnter and confidence; null when no ride is
     * open.
     */
    public JsonObject currentRide;
    /**
     * Altitude where the current ride began or switched lift, the base for the 10 m drop test and
     * the exit test.
     */
    public double entryAltitude;
    /**
     * Track size when tracking last started; a ride start traced back below this index gets
     * confidence 50 instead of 100.
     */
    public int savedPointCount;
    public long trackStartTime;
    public int savedSlot;
    /**
     * Mode bits paused by resumeMode and waiting to be resumed; a successful start clears them.
     */
    public int pendingFlags;
    public int pendingSlot;
    public String suspendReason;

    public LocationTracker()
    {
        smoother = new BoundsRecord();
        batteryFraction = 1.0F;
        // Mode 0 is the sharing task and mode 1 the locate timeout; setTrackingMode posts and
        // cancels both on handler.
        sharingRunnable = new LocationTask(this, 0);
        locateRunnable = new LocationTask(this, 1);
        EventReceiver eventreceiver = new EventReceiver(this, 12);
        locationManager = (LocationManager)AppManager.appContext.getSystemService("location");
        sensorManager = (SensorManager)AppManager.appContext.getSystemService("sensor");
        currentPosition = new GeoPoint();
        // With no activity there is no display, and onSensorChanged then ignores every heading
        // event.
        if (AppManager.mainActivity != null)
        {
            display = ((WindowManager)AppManager.mainActivity.getSystemService("window")).getDefaultDisplay();
        }
        // Main-looper handler, so the posted sharing and locate tasks run on the UI thread.
        handler = new Handler(Looper.getMainLooper());
        // Battery level and Battery Saver broadcasts go to an EventReceiver bound to this tracker.
        IntentFilter filter = new IntentFilter("android.intent.action.BATTERY_CHANGED");
        filter.addAction("android.os.action.POWER_SAVE_MODE_CHANGED");
        AppManager.appContext.registerReceiver(eventreceiver, filter);
        // The stored index must lie in 0 to 4 or the lookup throws; for example index 2 gives a
        // threshold of 0.2.
        int i = AppPrefs.getStringInt("RT-BatteryLevel");
        batteryThreshold = BATTERY_LEVELS[i];
        // Has no effect during construction, since trackingMode is still 0.
        checkBatteryLevel();
        if (AppManager.waitTimesEnabled)
        {
            // Reading the instance initializes the reporter class
            WaitTimeReporter reporter = WaitTimeReporter.instance;
        }
        String s = AppManager.getStringByName("app_urlScheme");
        Context context = AppManager.appContext;
        // Builds the three launcher shortcuts once; each must have a non-empty label and at least
        // one intent or construction throws IllegalArgumentException. setTrackingMode publishes
        // them as tracking starts, stops or pauses.
        ShortcutInfoBuilder shortcutinfobuilder = new ShortcutInfoBuilder();
        shortcutinfobuilder.context = context;
        shortcutinfobuilder.id = "id2";
        shortcutinfobuilder.label = "Start Tracking";
        shortcutinfobuilder.icon = IconCompat.createWithResource(context, com.welriria.BULLER.R.drawable.location);
        shortcutinfobuilder.intents = (new Intent[] {
            new Intent("android.intent.action.VIEW", Uri.parse((new StringBuilder()).append(s).append("://shortcut/start_tracking").toString()))
        });
        if (TextUtils.isEmpty(shortcutinfobuilder.label))
        {
            throw new IllegalArgumentException("Shortcut must have a non-empty label");
        }
        if (shortcutinfobuilder.intents == null || shortcutinfobuilder.intents.length == 0)
        {
            throw new IllegalArgumentException("Shortcut must have an intent");
        }
        startShortcut = shortcutinfobuilder;
        context = AppManager.appContext;
        ShortcutInfoBuilder resumebuilder = new ShortcutInfoBuilder();
        resumebuilder.context = context;
        resumebuilder.id = "id3";
        resumebuilder.label = "Resume Tracking";
        resumebuilder.icon = IconCompat.createWithResource(context, com.welriria.BULLER.R.drawable.location);
        resumebuilder.intents = (new Intent[] {
            new Intent("android.intent.action.VIEW", Uri.parse((new StringBuilder()).append(s).append("://shortcut/start_tracking").toString()))
        });
        if (TextUtils.isEmpty(resumebuilder.label))
        {
            throw new IllegalArgumentException("Shortcut must have a non-empty label");
        }
        if (resumebuilder.intents == null || resumebuilder.intents.length == 0)
        {
            throw new IllegalArgumentException("Shortcut must have an intent");
        }
        resumeShortcut = resumebuilder;
        context = AppManager.appContext;
        ShortcutInfoBuilder stopbuilder = new ShortcutInfoBuilder();
        stopbuilder.context = context;
        stopbuilder.id = "id4";
        stopbuilder.label = "Stop Tracking";
        stopbuilder.icon = IconCompat.createWithResource(context, com.welriria.BULLER.R.drawable.location_slash);
        stopbuilder.intents = (new Intent[] {
            new Intent("android.intent.action.VIEW", Uri.parse((new StringBuilder()).append(s).append("://shortcut/stop_tracking").toString()))
        });
        if (TextUtils.isEmpty(stopbuilder.label))
        {
            throw new IllegalArgumentException("Shortcut must have a non-empty label");
        }
        if (stopbuilder.intents == null || stopbuilder.intents.length == 0)
        {
            throw new IllegalArgumentException("Shortcut must have an intent");
        }
        stopShortcut = stopbuilder;
        // Both config entries must be DoubleValue objects; otherwise the cast throws and no
        // tracker is created.
        floorAltitude = ((DoubleValue)AppManager.session.config.get("floor")).value;
        ceilingAltitude = ((DoubleValue)AppManager.session.config.get("ceiling")).value;
    }

    /**
     * Creates the tracker on the first call and returns the same one afterwards; if the
     * constructor throws, instance stays null and the next call tries again.
     */
    public static LocationTracker getInstance()
    {
        if (instance == null)
        {
            instance = new LocationTracker();
        }
        return instance;
    }

    /**
     * Kind 2, a full stop, offers only OK, bound to the stop action; any other kind offers Resume
     * and Stop.
     */
    public static void showSuspendAlert(int i, String s, String s1)
    {
        if (i == 2)
        {
            AppManager.showTrackingAlert(s, s1, "OK", null, "com.welriria.action.stopLogging", null);
            return;
        } else
        {
            AppManager.showTrackingAlert(s, s1, "Resume", "Stop", "com.welriria.action.resumeLogging", "com.welriria.action.stopLogging");
            return;
        }
    }

    /**
     * Acts only while tracking or sharing runs. Example: threshold 0.2 and fraction 0.15 give the
     * message Battery level is below 20%, and its word Battery makes suspendTracking stop every
     * mode rather than pause.
     */
    public final void checkBatteryLevel()
    {
        if ((trackingMode & 0xc) > 0 && batteryFraction < batteryThreshold)
        {
            suspendTracking(String.format("Battery level is below %.0f%%. To set the minimum battery level for tracking or sharing go to app Settings.", new Object[] {
                Float.valueOf(batteryThreshold * 100F)
            }));
        }
    }

    /**
     * Whether a notification of the kind may be posted: the user must allow the app's
     * notifications, and kind 0, the at-resort prompt, needs in-resort messages to be on. With
     * prompt set and an activity up, a user who turned notifications off is asked for them.
     */
    public final boolean shouldNotify(int kind, boolean prompt)
    {
        android.app.NotificationManager manager = (android.app.NotificationManager)AppManager.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        boolean allowed = manager != null && manager.areNotificationsEnabled();
        if (!allowed && prompt && AppManager.mainActivity != null)
        {
            // Asking does not change this call's result, which was fixed from the state before the
            // request.
            AppManager.mainActivity.requestPermission("android.permission.POST_NOTIFICATIONS");
        }
        return allowed && (kind != 0 || AppPrefs.getTrailMapFlag("RT-InResortPushAllowed"));
    }

    /**
     * Saves the current track first, then starts a new empty track with a fresh date and expiry
     * only when DateUtils.isValid rejects the current sessionDate, and announces the updated logs.
     */
    public final void startSession()
    {
        saveSession();
        if (!DateUtils.isValid(null, sessionDate))
        {
            track = new JsonArray(200);
            sessionDate = new Date();
            sessionExpiry = DateUtils.computeExpiry(sessionDate);
            AppManager.sendEvent(TrackLogManager.ACTION_LOGS_UPDATED);
        }
    }

    /**
     * Writes a non-empty track to the file named for sessionDate, uploads it when the data source
     * is connected, then has TrackLogManager save its current log; a null or empty track writes
     * nothing.
     */
    public final void saveSession()
    {
        if (track != null && track.items.size() > 0)
        {
            TrackLogManager tracklogmanager = TrackLogManager.INSTANCE;
            JsonArray jsonarray = track;
            String s = TrackLogManager.fileNameFor(sessionDate);
            DateUtils.saveArray(jsonarray, s);
            BaseService baseservice = AppManager.dataSource;
            if (baseservice != null && baseservice.connected)
            {
                baseservice.uploadLogs(jsonarray, s);
            }
            tracklogmanager.saveCurrentLog();
        }
    }

    /**
     * While any mode runs, a known fix is delivered at once with no GPS request. Otherwise the
     * sink is kept in pendingCallback and a one-shot fix is requested if the checks pass; mode -1
     * lets Battery Saver block this request, unlike locate mode 1.
     */
    public final void requestLocation(LocationSink locationsink, boolean flag)
    {
        if (trackingMode > 0 && lastLocation != null)
        {
            locationsink.onLocationChanged(lastLocation);
            return;
        }
        pendingCallback = locationsink;
        if (canStartTracking(-1, flag))
        {
            fetchCurrentLocation(locationsink, flag);
        }
    }

    /**
     * Asks the GPS provider for one fix with no cancellation signal; LocationManager delivers the
     * result, which can be null when no fix is found, to the sink on the main thread. The spinner
     * is shown here but not dismissed.
     */
    public final void fetchCurrentLocation(LocationSink locationsink, boolean flag)
    {
        if (flag)
        {
            AppManager.showSpinner("Finding Location\u2026");
        }
        Executor executor = AppManager.appContext.getMainExecutor();
        locationManager.getCurrentLocation("gps", null, executor, locationsink::onLocationChanged);
    }

    /**
     * Returns true only with an activity running, the GPS provider on, fine location granted, and
     * either Battery Saver and location power-save mode both off or i equal to 1, so locating
     * alone ignores Battery Saver. With flag set a failure is explained: Battery Saver shows a
     * dialog and stops every mode, a disabled provider shows a settings dialog, and a missing
     * permission is requested with i kept in requestedMode. Without flag the result is simply
     * false.
     */
    public final boolean canStartTracking(int i, boolean flag)
    {
        if (AppManager.mainActivity != null)
        {
            // checkPermission returns 0 for a granted permission.
            if (locationManager.isProviderEnabled("gps") && PermissionHelper.checkPermission(AppManager.appContext, "android.permission.ACCESS_FINE_LOCATION") == 0)
            {
                PowerManager powermanager = (PowerManager)AppManager.appContext.getSystemService("power");
                // Any non-zero location power-save mode blocks a start, as Battery Saver itself
                // does.
                int j = powermanager.getLocationPowerSaveMode();
                if (!powermanager.isPowerSaveMode() && j <= 0 || i == 1)
                {
                    return true;
                }
                if (flag)
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(AppManager.mainActivity, com.welriria.BULLER.R.style.DialogTheme);
                    builder.P.mIconId = com.welriria.BULLER.R.drawable.ic_dialog_alert;
                    AlertDialog.Builder titled = builder.setTitle("Battery Saver is On");
                    AlertParams params = titled.P;
                    params.mMessage = "Tracking and sharing updates are not available when Battery Saver is on.";
                    params.mIconId = com.welriria.BULLER.R.mipmap.ic_launcher;
                    titled.setPositiveButton("Battery Settings", new BatterySaverClickListener(this, i));
                    titled.setNegativeButton("Cancel", new DialogActionListener(2));
                    AppManager.mainActivity.showDialogSafely(builder.create(), "GPSAlert", false, true);
                    // 31 carries the stop bit and every mode bit, so any running mode is stopped.
                    setTrackingMode(31);
                    return false;
                }
            } else
            if (flag)
            {
                if (!locationManager.isProviderEnabled("gps"))
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(AppManager.mainActivity, com.welriria.BULLER.R.style.DialogTheme);
                    builder.P.mIconId = com.welriria.BULLER.R.drawable.ic_dialog_alert;
                    AlertDialog.Builder titled = builder.setTitle("Location Services Are Disabled");
                    AlertParams params = titled.P;
                    params.mMessage = "Please go to your device Settings to enable Location Services.";
                    params.mIconId = com.welriria.BULLER.R.mipmap.ic_launcher;
                    titled.setPositiveButton("Settings\u2026", new DialogActionListener(1));
                    titled.setNegativeButton("Cancel", new DialogActionListener(2));
                    AppManager.mainActivity.showDialogSafely(builder.create(), "GPSAlert", false, true);
                    return false;
                }
                requestedMode = i;
                AppManager.mainActivity.requestPermission("android.permission.ACCESS_FINE_LOCATION");
            }
        }
        return false;
    }

    // Mode bits: 1 locates the user, 4 tracks, 8 shares; with 0x10 set the given modes are stopped instead of started
    public final void setTrackingMode(int i)
    {
        if (i <= 0)
        {
            return;
        }
        // j keeps the mode from before this call, so the end of the method reacts only when the
        // tracking bit flips and can give the map both old and new modes.
        int j = trackingMode;
        if ((i & 0x10) != 0)
        {
            // k is the set of modes to clear, including bit 2, which has no other stop steps.
            int k = i & ~0x10;
            if ((i & 4) != 0)
            {
                // The track is saved before the shortcuts and flag change. If resumeMode put bit 4
                // in pendingFlags first, the stop counts as a pause: Resume and Stop shortcuts are
                // offered and RT-TrackingActive stays true; otherwise Start is offered and the
                // flag turns false.
                saveSession();
                if (AppManager.session.hasTrackView)
                {
                    if ((pendingFlags & 4) != 0)
                    {
                        AppManager.addShortcuts(resumeShortcut, stopShortcut);
                    } else
                    {
                        AppManager.addShortcuts(startShortcut);
                    }
                }
                AppPrefs.setBoolean("RT-TrackingActive", (pendingFlags & 4) != 0);
                // Ends any open ride so a later start does not continue it.
                currentRide = null;
            }
            if ((i & 8) != 0)
            {
                activeSlot = 0;
                handler.removeCallbacks(sharingRunnable);
                LeaderboardManager.getInstance().updateSharingGroup(null);
            }
            int locate = i & 1;
            if (locate != 0)
            {
                handler.removeCallbacks(locateRunnable);
            }
            trackingMode = ~k & trackingMode;
            // The service and compass are released only when no mode bit is left. Example: mode 13
            // stopped with 28 leaves 1, so both keep running for locating.
            if (trackingMode == 0)
            {
                AppManager.appContext.stopService(new Intent(AppManager.appContext, LocationService.class));
                // The compass is released once no mode is left running, whichever mode was
                // stopped last.
                if (sensorRegistered)
                {
                    sensorManager.unregisterListener(this);
                    sensorRegistered = false;
                }
            }
        } else
        if (canStartTracking(i, true))
        {
            // A successful start forgets any pause by dropping pendingFlags and savedSlot.
            pendingFlags = 0;
            savedSlot = 0;
            // Starting from idle discards old fixes so requestLocation and the map do not use a
            // position from an earlier run.
            if (trackingMode == 0)
            {
                previousLocation = null;
                lastLocation = null;
            }
            AppManager.appContext.startService(new Intent(AppManager.appContext, LocationService.class));
            trackingMode = i | trackingMode;
            if ((i & 1) != 0)
            {
                // Registers for orientation sensor events at UI rate; the locate task is re-posted
                // so its 45 second delay counts from this start.
                sensorRegistered = sensorManager.registerListener(this, sensorManager.getDefaultSensor(3), 2);
                handler.removeCallbacks(locateRunnable);
                handler.postDelayed(locateRunnable, 45000L);
                AppManager.logGpsEvent("GPS: Locate User");
            }
            if ((i & 8) != 0)
            {
                activeSlot = pendingSlot;
                // The sharing task is posted only if it is not already queued, so repeated starts
                // do not queue it twice.
                if (!handler.hasCallbacks(sharingRunnable))
                {
                    handler.post(sharingRunnable);
                    AppManager.logGpsEvent("GPS: Start Sharing");
                }
                LeaderboardManager.getInstance().updateSharingGroup(LeaderboardManager.getInstance().findGroupById(activeSlot));
            }
            // A track is created only when none exists, so restarting after a pause appends to the
            // same session.
            if ((i & 4) != 0 && track == null)
            {
                track = new JsonArray(200);
                sessionDate = new Date();
                sessionExpiry = DateUtils.computeExpiry(sessionDate);
            }
            updateMapPoint();
            // Can stop tracking and sharing at once if the battery is already below the threshold.
            checkBatteryLevel();
        }
        int newMode = trackingMode;
        // Reacts only when the tracking bit flipped, in either direction; the alert and shortcut
        // steps run only when it turned on.
        if (((j ^ newMode) & 4) != 0)
        {
            if ((newMode & 4) != 0)
            {
                AppPrefs.setBoolean("RT-TrackingActive", true);
                int index = AppPrefs.getStringInt("RT-AutoSuspend");
                // Example: index 1 gives 1800 seconds, shown as 30 min; index 4 gives 0 and the
                // text without a timeout.
                int seconds = AUTO_SUSPEND_SECONDS[index];
                AppManager.showTrackingAlert("Tracking is Active", seconds > 0 ? String.format("The app is recording your position continuously.\n\nTracking will be suspended if you are stationary for more than %d min.\n\nSee \"Important Tips on Tracking.\"", new Object[] {
                    Integer.valueOf(seconds / 60)
                }) : "The app is recording your position continuously.\n\nBe sure to turn off tracking when you are finished.\n\nSee \"Important Tips on Tracking.\"", "OK", null, null, null);
                // Points before this index were recorded before this start, and ride detection
                // gives them lower confidence.
                savedPointCount = track.items.size();
                lastPoint = null;
                if (AppManager.session.hasTrackView)
                {
                    AppManager.addShortcuts(stopShortcut);
                }
                AppManager.logGpsEvent("GPS: Start Tracking");
            }
            AppManager.sendEvent(loggingChangedEvent);
            NotificationHelper.getInstance();
            TrackLogManager.INSTANCE.buildStatsMap(null);
        }
        if (mapView != null)
        {
            // The map gets the new and old modes even when a refused start left the mode
            // unchanged.
            mapView.runModeChanged(trackingMode, j);
        }
    }

    /**
     * Starts sharing with group i when LeaderboardManager knows it; otherwise 24, the stop bit
     * plus sharing, stops sharing.
     */
    public final void startSharing(int i)
    {
        pendingSlot = i;
        if (LeaderboardManager.getInstance().findGroupById(i) != null)
        {
            setTrackingMode(8);
            return;
        } else
        {
            setTrackingMode(24);
            return;
        }
    }

    /**
     * Pauses the asked-for modes: only bits 2, 4 and 8 that are both running and in i are kept,
     * added to pendingFlags and then stopped. pendingFlags is set before the stop so
     * setTrackingMode offers the Resume shortcuts. Example: mode 13 and i 14 give 12, so the
     * sharing slot is saved and 28 stops tracking and sharing while locating continues.
     */
    public final void resumeMode(int i)
    {
        i = (trackingMode & 0xe) & i;
        if (i != 0)
        {
            if ((i & 8) > 0)
            {
                savedSlot = activeSlot;
            }
            pendingFlags = i | pendingFlags;
            setTrackingMode(i | 0x10);
        }
    }

    /**
     * The reason text decides the outcome: text containing Battery or disabled stops every mode
     * and shows an OK-only alert of kind 2, while any other reason pauses tracking and sharing
     * through resumeMode and offers Resume and Stop as kind 3. The message goes to an alert in the
     * foreground or to notification id 1 in the background.
     */
    public final void suspendTracking(String s)
    {
        // Captured before anything is stopped, so the heading still names the modes that were
        // running.
        int i = trackingMode;
        String s1;
        String s2;
        int j;
        if ((i & 4) > 0 && (i & 8) > 0)
        {
            s1 = "Tracking & sharing were %s at %s";
        } else
        if ((i & 4) > 0)
        {
            s1 = "Tracking was %s at %s";
        } else
        {
            s1 = "Location sharing was %s at %s";
        }
        if (!s.contains("Battery") && !s.contains("disabled"))
        {
            resumeMode(14);
            suspendReason = s;
            s2 = "suspended";
            j = 3;
        } else
        {
            setTrackingMode(31);
            suspendReason = String.format("Battery is below %.0f%%", new Object[] {
                Float.valueOf(batteryThreshold * 100F)
            });
            j = 2;
            s2 = "stopped";
        }
        // Time of day in the default locale's short format.
        String s3 = String.format(s1, new Object[] {
            s2, DateFormat.getTimeInstance(3, Locale.getDefault()).format(new Date())
        });
        if (AppManager.foreground)
        {
            showSuspendAlert(j, s3, s);
        } else
        {
            NotificationHelper.getInstance();
            Notification notification = NotificationHelper.buildNotification(j, "Tracking/Sharing Suspended", s3, s);
            NotificationHelper.getNotificationManager().notify(1, notification);
        }
        NotificationHelper.getInstance();
        TrackLogManager.INSTANCE.buildStatsMap(null);
    }

    /**
     * Moves the marker only when a map view is attached, a fix exists and mode bit 1 or 2 runs. If
     * the displayed map differs from the one the fix hit, the position is projected onto the
     * displayed map and used when both coordinates are non-zero; otherwise the point from the last
     * fix on its own map is used.
     */
    public final void updateMapPoint()
    {
        if (mapView != null && lastLocation != null && (trackingMode & 3) > 0)
        {
            if (lastMapIndex != mapView.mapIndex())
            {
                PointF pointf = AppManager.session.sampleGrid(currentPosition, mapView.mapIndex());
                if (pointf.x != 0.0F && pointf.y != 0.0F)
                {
                    mapView.newPoint(pointf, mapView.mapIndex(), lastLocation);
                    return;
                }
            }
            if (lastPoint != null)
            {
                mapView.newPoint(lastPoint, lastMapIndex, lastLocation);
                return;
            }
        }
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int i)
    {
    }

    @Override
    public final void onLocationChanged(Location location)
    {
        // Fixes with accuracy of 30 m or worse, or from a mock provider, are dropped before any
        // state changes; accuracy 35 is ignored, 12 is used.
        boolean mock = location.isMock();
        if (location.getAccuracy() >= 30D || mock)
        {
            return;
        }
        currentPosition = new GeoPoint(location);
        PointerState pointerstate = AppManager.session.findHit(currentPosition);
        lastLocation = location;
        lastMapIndex = pointerstate.activePointerId;
        lastPoint = pointerstate.startPoint;
        // Only a fix that lands on a map with both coordinates positive can be recorded and update
        // lastFixTime; the marker is refreshed in every case.
        if (lastPoint.x > 0.0F && lastPoint.y > 0.0F)
        {
            // Recording also needs tracking on, an existing track and an altitude strictly between
            // the config floor and ceiling.
            if ((trackingMode & 4) > 0 && track != null && location.getAltitude() > floorAltitude && location.getAltitude() < ceilingAltitude)
            {
                AppPrefs.setDate("RT-AtResortCheckDate", new Date());
                if (track.items.size() > 0)
                {
                    // A fix with the same latitude and longitude as the last recorded one replaces
                    // it: the old point is removed here and the new one appended below.
                    if (previousLocation != null && location.getLongitude() == previousLocation.getLongitude() && location.getLatitude() == previousLocation.getLatitude())
                    {
                        JsonArray jsonarray = track;
                        jsonarray.remove(jsonarray.items.size() - 1);
                    }
                    // Ride detection runs only outside summer; any exception inside it is caught,
                    // so the point is still recorded below.
                    if (!AppManager.session.summer)
                    {
                        try
                        {
                            int k = track.items.size() - 1;
                            // Loads the newest stored point into smoother to get its primary
                            // value.
                            smoother.readFrom((ConfigBytes)track.get(k));
                            if (currentRide == null)
                            {
                                JsonObject lift = LiftStatusStore.getInstance().findNearestLift(location.getLongitude(), location.getLatitude());
                                if (lift != null)
                                {
                                    double d1 = smoother.primary;
                                    // Walks back while each earlier point's primary value is at
                                    // least 10 below the next, stopping at the first smaller step.
                                    // Example: values 100, 115, 130 give dwellEnter 100 and k of
                                    // -1; values 100, 125, 130 stop at once with k 1 and
                                    // dwellEnter 130.
                                    while (--k >= 0)
                                    {
                                        smoother.readFrom((ConfigBytes)track.get(k));
                                        double d2 = smoother.primary;
                                        if (d1 - d2 < 10D)
                                        {
                                            break;
                                        }
                                        d1 = d2;
                                    }
                                    currentRide = new JsonObject();
                                    currentRide.put(lift, "lift_id");
                                    currentRide.put(new DoubleValue(d1), "dwellEnter");
                                    JsonObject jsonobject2 = currentRide;
                                    int confidence;
                                    // A ride start traced back before this tracking start,
                                    // including k of -1, gets confidence 50, otherwise 100.
                                    if (k < savedPointCount)
                                    {
                                        confidence = 50;
                                    } else
                                    {
                                        confidence = 100;
                                    }
                                    jsonobject2.put(new DoubleValue(confidence), "confidence");
                                    entryAltitude = location.getAltitude();
                                }
                            } else
                            {
                                JsonObject lift = LiftStatusStore.getInstance().findNearestLift(location.getLongitude(), location.getLatitude());
                                if (lift != null)
                                {
                                    // Lifts are compared as objects; a different nearest lift
                                    // moves the ride to it and resets the entry altitude.
                                    if (lift != currentRide.get("lift_id"))
                                    {
                                        currentRide.put(lift, "lift_id");
                                        entryAltitude = location.getAltitude();
                                    }
                                } else
                                if (location.getAltitude() < entryAltitude - 10D)
                                {
                                    currentRide = null;
                                } else
                                if (location.getAltitude() > entryAltitude && LiftStatusStore.getInstance().findLiftAt(location.getLongitude(), location.getLatitude()) != null)
                                {
                                    // Seconds since 2001-01-01 UTC
                                    currentRide.put(new DoubleValue((location.getTime() - 978307200000L) / 1000D), "time_of_exit");
                                    if (AppManager.waitTimesEnabled)
                                    {
                                        WaitTimeReporter.instance.reportExit(currentRide);
                                    }
                                    currentRide = null;
                                }
                            }
                        }
                        catch (Exception exception) { }
                    }
                }
                // A fix past sessionExpiry saves the track and can start a new session before this
                // point is added, in which case the point opens the new track.
                if (location.getTime() > sessionExpiry.getTime())
                {
                    startSession();
                }
                JsonArray jsonarray1 = track;
                BoundsRecord boundsrecord = new BoundsRecord();
                boundsrecord.location = new GeoPoint();
                // The 48 bytes hold six doubles in the buffer's default big-endian order: time,
                // latitude, longitude, altitude, horizontal and vertical accuracy.
                DoubleBuffer doublebuffer = ByteBuffer.wrap(boundsrecord.bytes = new byte[48]).asDoubleBuffer();
                // Seconds since 2001-01-01 UTC
                doublebuffer.put(0, (location.getTime() - 978307200000L) / 1000D);
                doublebuffer.put(1, location.getLatitude());
                doublebuffer.put(2, location.getLongitude());
                doublebuffer.put(3, location.getAltitude());
                doublebuffer.put(4, location.getAccuracy());
                doublebuffer.put(5, location.getVerticalAccuracyMeters());
                jsonarray1.add(boundsrecord);
                // Saves each time the count reaches a multiple of 25, such as 25 or 50 points; a
                // replaced duplicate keeps the count the same, so the same multiple can save
                // again.
                if (track.items.size() % 25 == 0)
                {
                    TrackLogManager.INSTANCE.saveCurrentLog();
                }
                // lastLocation already holds this fix, so previousLocation becomes the point just
                // recorded.
                previousLocation = lastLocation;
            }
            lastFixTime = location.getTime();
        }
        updateMapPoint();
    }

    @Override
    public final void onProviderDisabled(String s)
    {
        // The reason contains disabled, so suspendTracking stops every mode instead of pausing.
        if (s.equals("gps") && (trackingMode & 0xc) > 0)
        {
            suspendTracking("Location services are disabled. Please go to your device Settings to enable Location Services.");
        }
    }

    @Override
    public final void onProviderEnabled(String s)
    {
    }

    @Override
    public final void onSensorChanged(SensorEvent sensorevent)
    {
        // Sensor type 3 is the orientation sensor; values[0] is its azimuth in degrees, corrected
        // for screen rotation before going to the map.
        if (mapView != null && sensorevent.sensor.getType() == 3 && display != null)
        {
            float f = sensorevent.values[0];
            // Rotations 1, 2 and 3 add 90, 180 and -90 degrees, and the sum is passed on as is, so
            // azimuth 350 at rotation 1 gives 440.
            switch (display.getRotation())
            {
            case 0:
            default:
                break;

            case 1:
                f += 90F;
                break;

            case 2:
                f += 180F;
                break;

            case 3:
                f += -90F;
                break;
            }
            mapView.newHeading(f);
        }
    }

}
