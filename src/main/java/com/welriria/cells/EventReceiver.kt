/*
 * Routes Android broadcasts to one of many app components through a single receiver class, with
 * the integer kind fixed at construction choosing both what the target object is cast to and which
 * intent actions it reacts to. Most branches follow the same pattern: cast the target, match the
 * intent action (app foreground or background, network on, season switch, token renewal or data
 * updates), then trigger a refresh, a reload, or a network request. Several branches throttle that
 * work with dates kept in AppPrefs or an in-flight flag on the target, and send conditional
 * requests using a stored ETag. The target and kind must match, because a mismatch fails at the
 * cast when a broadcast arrives.
 */
package com.welriria.cells

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.PowerManager
import tasks.DeferredCallback
import json.JsonObject
import com.google.android.gms.internal.measurement.zzqp
import executors.ExecutorHolder
import app.media.source.Refreshable
import intents.IntentListener
import intents.IntentParser
import okhttp3.Request
import helpers.NotificationHelper
import androidx.work.Logger as Log2
import app.core.AppManager
import app.core.AppPrefs
import app.core.ContactsManager
import app.core.DateUtils
import app.core.DriveLogSync
import app.core.EventRepository
import app.core.LeaderboardManager
import app.core.LiftStatusStore
import app.core.LocationTracker
import app.core.NoticeManager
import app.core.ParkingFeedManager
import app.core.PushManager
import app.core.PushOperation
import app.core.RequestCallback
import app.core.ScheduledTask
import app.core.TicketManager
import app.core.TrackLogManager
import app.core.TrailStatusManager
import app.core.RemoteLoader
import app.core.WebcamManager
import app.core.WeatherConditions
import devicestate.BatteryLevelActions
import devicestate.ChargeActions
import devicestate.PowerStateReceiver
import devicestate.StorageActions
import measurement.Flags
import measurement.ReceiverService
import java.util.Date
import java.util.concurrent.Executor

// Shared receiver; [kind] selects which component [target] is and how the broadcast is handled.
class EventReceiver(
    val target: Any,
    val kind: Int
) : BroadcastReceiver() {

    /**
     * Kind 19 matches none of the numbered branches below, so a receiver built this way always
     * falls into the final else branch that handles measurement broadcasts.
     */
    constructor(service: ReceiverService) : this(service, 19)

    /**
     * Dispatches on kind alone, and the intent is only read inside each branch. Many branches
     * assert a non-null intent with !!, while kind 0 passes a possibly null intent straight on and
     * the final branch checks for null and logs it.
     */
    override fun onReceive(context: Context, intent: Intent?) {
        when (kind) {
            0 -> (target as HomeCell).update(intent)

            // Hands work to the holder's executor as a DeferredCallback with code 8, carrying the
            // context and this receiver, so the callback does not run on the thread that delivered
            // the broadcast.
            1 -> ((target as ExecutorHolder).executor as Executor)
                .execute(DeferredCallback(8, context, this))

            2 -> (target as Refreshable).refresh()

            3 -> {
                // A sticky broadcast is replayed to a receiver as soon as it is registered.
                // Skipping that replay means the listener is only told about changes that happen
                // after registration.
                if (!isInitialStickyBroadcast) {
                    val listener = target as IntentListener
                    listener.onChanged(
                        IntentParser.parse(context, intent, listener.config, listener.device)
                    )
                }
            }

            4 -> {
                // The action literal is on the left, so a null action compares false and nothing
                // runs.
                if (".appToForeground" == intent!!.action) {
                    (target as com.google.firebase.messaging.x_2).g()
                }
            }

            5 -> {
                val manager = target as WebcamManager
                // Foreground and network-on both fetch the camera feed, a season switch reloads
                // the cams, and any other action is ignored.
                when (intent!!.action) {
                    ".appToForeground",
                    ".networkOn" -> manager.fetchCamsFeed()
                    ".switchSeason" -> manager.reloadCams()
                }
            }

            6 -> {
                val weather = target as WeatherConditions
                when (intent!!.action) {
                    ".appToForeground" -> weather.refresh(false)
                    ".switchSeason" -> weather.loadConfig()
                    // Lift updates overwrite the "liftsOpen" value only when the entry has no
                    // value yet or its sourceKey starts with "internal", so a value from any other
                    // source is kept. The conditions-updated event is sent in both cases.
                    LiftStatusStore.liftsUpdatedAction -> {
                        val liftData = weather
                            .liftsAndTrails
                            .get("liftsOpen") as JsonObject
                        // && binds tighter than ||, so this reads as "no value, or (has sourceKey
                        // and it starts with internal)". For example, sourceKey "internalLifts"
                        // with an existing value is overwritten, while sourceKey "resortFeed" is
                        // left alone.
                        if (!liftData.map.containsKey("value") ||
                            liftData.map.containsKey("sourceKey") &&
                            liftData.getString("sourceKey")
                                .startsWith("internal")
                        ) {
                            // put takes the value first and the key second. Here
                            // LiftStatusStore.lastStatus is stored under "value".
                            liftData.put(
                                LiftStatusStore.lastStatus,
                                "value"
                            )
                        }
                        AppManager.sendEvent(
                            WeatherConditions.conditionsUpdatedAction
                        )
                    }
                    TrailStatusManager.trailsUpdatedAction -> {
                        // Unlike the lift branch, this one sends the update event only if at least
                        // one of the two trail entries was written.
                        var dataChanged = false
                        var groomData = weather
                            .liftsAndTrails
                            .get("trailsOpen") as JsonObject
                        // Uses the same overwrite rule as the lift entry, applied to "trailsOpen"
                        // with the open trail count from TrailStatusManager.
                        if (!groomData.map.containsKey("value") ||
                            groomData.map.containsKey("sourceKey") &&
                            groomData.getString("sourceKey")
                                .startsWith("internal")
                        ) {
                            groomData.put(
                                TrailStatusManager.getInstance().openTrailCount,
                                "value"
                            )
                            dataChanged = true
                        }
                        // The same variable is reused for the "trailsGroomed" entry, which is
                        // checked on its own. An external open count does not stop an internal
                        // groomed count from being refreshed.
                        groomData = weather
                            .liftsAndTrails
                            .get("trailsGroomed") as JsonObject
                        if (!groomData.map.containsKey("value") ||
                            groomData.map.containsKey("sourceKey") &&
                            groomData.getString("sourceKey")
                                .startsWith("internal")
                        ) {
                            groomData.put(
                                TrailStatusManager.getInstance().groomedTrailCount,
                                "value"
                            )
                            dataChanged = true
                        }
                        if (dataChanged) {
                            AppManager.sendEvent(
                                WeatherConditions.conditionsUpdatedAction
                            )
                        }
                    }
                }
            }

            7 -> {
                if (".appToForeground" == intent!!.action) {
                    val manager = target as ContactsManager
                    // The contacts check runs only if no request is already marked, the network is
                    // up, and DateUtils.isSameDay reports false for the stored
                    // "RT-ContactsLastCheck" date.
                    if (!manager.ready &&
                        AppManager.isNetworkAvailable() &&
                        !DateUtils.isSameDay(null,
                            AppPrefs.getDate("RT-ContactsLastCheck")
                        )
                    ) {
                        // The flag is set before the request is queued, so a second foreground
                        // broadcast that arrives while the request is pending does not start
                        // another one.
                        manager.ready = true
                        val requestBuilder = Request.Builder()
                        requestBuilder.url(
                            manager.contactsUrl
                        )
                        // A conditional request is only sent when contacts were already loaded
                        // (plistDate set) and an ETag was stored. Otherwise the full document is
                        // requested.
                        if (manager.plistDate != null &&
                            AppPrefs.prefs.contains("RT-ContactsLastETag")
                        ) {
                            requestBuilder.header(
                                "If-None-Match",
                                AppPrefs.getString("RT-ContactsLastETag")
                            )
                        }
                        // The response is delivered to the manager through a NotificationHelper
                        // built with code 15.
                        RemoteLoader.enqueue(
                            requestBuilder.build(),
                            NotificationHelper(manager, 15)
                        )
                    }
                }
            }

            8 -> {
                val sync = target as DriveLogSync
                when (intent!!.action) {
                    ".networkOn" -> {
                        // With an account and no sync running, the Drive service is updated.
                        // Otherwise, including when there is no account, logs are synced once more
                        // than 60000 ms have passed since lastSync. For example, lastSync at
                        // 10:00:00 and network returning at 10:00:30 does nothing, while at
                        // 10:01:05 it calls syncLogs.
                        if (sync.account != null &&
                            !sync.busy
                        ) {
                            sync.updateDriveService()
                        } else if (
                            System.currentTimeMillis() >
                            60000 + sync.lastSync.time
                        ) {
                            sync.syncLogs()
                        }
                    }
                }
            }

            9 -> {
                val repository = target as EventRepository
                when (intent!!.action) {
                    ".appToForeground",
                    ".networkOn" ->
                        repository.refreshIfStale(false)
                    ".switchSeason" ->
                        repository.loadCachedEvents()
                }
            }

            10 -> {
                val manager = target as LeaderboardManager
                val action = intent!!.action
                when {
                    ".networkOn" == action ->
                        manager.flushPendingLog()
                    // After a logging change, today's log is submitted only for a user with an
                    // external id and when bit 4 of trackingMode is clear. For example, mode 6
                    // gives 6 and 4 = 4 and skips, while mode 2 gives 0 and submits.
                    LocationTracker.loggingChangedEvent == action -> {
                        if (manager.userExternalId != null &&
                            (LocationTracker.getInstance()
                                .trackingMode and
                                    4) == 0
                        ) {
                            val summary = TrackLogManager.INSTANCE.getTodayLog()
                            // getTodayLog can return null, and then nothing is submitted.
                            if (summary != null) {
                                manager.submitDailyLog(
                                    summary,
                                    false,
                                    null
                                )
                            }
                        }
                    }
                    ".appToForeground" == action -> {
                        if (manager.userExternalId != null) {
                            val deviceId =
                                AppPrefs.getString("RT-PushDeviceID")
                            // The profile is updated when the stored push device id is present and
                            // differs from the id saved on the current user. A missing field on
                            // the user compares unequal, so it also triggers an update.
                            if (deviceId != null &&
                                !deviceId.equals(
                                    manager.currentUser
                                        .getString("pushwoosh_user_id")
                                )
                            ) {
                                manager.updateProfile(
                                    null,
                                    PushOperation(1)
                                )
                            }
                        }
                        // Runs once per day according to "RT-SharingResetTime". It resets the
                        // tracker's active slot, clears the manager's filters and map controller,
                        // and stores the current date so the reset does not repeat until the day
                        // changes.
                        if (!DateUtils.isSameDay(
                                null,
                                AppPrefs.getDate("RT-SharingResetTime")
                            )
                        ) {
                            LocationTracker.getInstance()
                                .activeSlot = 0
                            manager.resortFilters = null
                            manager.mapController = null
                            AppPrefs.setDate(
                                "RT-SharingResetTime",
                                Date()
                            )
                        }
                    }
                }
            }

            11 -> {
                val statusStore = target as LiftStatusStore
                // A renewed app token is treated like foreground or network-on and triggers a
                // refresh. A season switch reloads the lift list instead.
                when (intent!!.action) {
                    ".appToForeground",
                    ".networkOn",
                    ".appTokenRenewed" ->
                        statusStore.refresh(false)
                    ".switchSeason" ->
                        statusStore.loadLifts()
                }
            }

            12 -> {
                val tracker = target as LocationTracker
                when {
                    "android.intent.action.BATTERY_CHANGED" ==
                            intent!!.action -> {
                        // The "plugged" extra defaults to -1 when absent. Only 0, meaning on
                        // battery, computes a fraction, and any other value, including a missing
                        // extra, counts as full. For example, level 45 and scale 100 give 0.45.
                        val plugged =
                            intent.getIntExtra("plugged", -1)
                        if (plugged == 0) {
                            val scale =
                                intent.getIntExtra("scale", 0)
                            val level =
                                intent.getIntExtra("level", 0)
                            tracker.batteryFraction =
                                level.toFloat() /
                                        scale.toFloat()
                        } else {
                            tracker.batteryFraction = 1f
                        }
                        // Runs after every battery broadcast, whether charging or not, so the
                        // tracker re-evaluates with the new fraction.
                        tracker.checkBatteryLevel()
                    }
                    "android.os.action.POWER_SAVE_MODE_CHANGED" ==
                            intent.action -> {
                        // "power" is the PowerManager service name. A location power-save mode of
                        // 0 or less means location is not restricted.
                        val powerManager =
                            AppManager.appContext
                                .getSystemService("power")
                                    as PowerManager
                        val locationPowerSave =
                            powerManager
                                .getLocationPowerSaveMode()
                        if (!powerManager.isPowerSaveMode &&
                            locationPowerSave <= 0
                        ) {
                            // A non-zero batteryStatus holds the tracking mode to restore after
                            // power saving ends. That mode is reapplied only while the app is in
                            // the foreground, but the stored value is cleared either way.
                            if (tracker.batteryStatus != 0) {
                                if (AppManager.foreground) {
                                    tracker.setTrackingMode(
                                        tracker.batteryStatus
                                    )
                                }
                                tracker.batteryStatus = 0
                            }
                        } else if ((tracker.trackingMode and 12) > 0) {
                            tracker.suspendTracking(
                                "Battery Saver is on. Tracking and sharing are disabled when Battery Saver is on."
                            )
                        }
                    }
                }
            }

            13 -> {
                val noticeManager = target as NoticeManager
                if (".appToForeground" == intent!!.action ||
                    ".networkOn" == intent.action
                ) {
                    val lastCheck =
                        AppPrefs.getDate("RT-LastNoticeCheck")
                    val currentDate = DateUtils.calendar
                    // Notices are fetched at most once per hour, since 3600000 ms must have passed
                    // since "RT-LastNoticeCheck" (or no check is stored). No fetch may already be
                    // active, and the network must be available.
                    if ((lastCheck == null ||
                                System.currentTimeMillis() >
                                3600000 + lastCheck.time) &&
                        !noticeManager.noticeActive &&
                        AppManager.isNetworkAvailable()
                    ) {
                        // Marked active before the request is queued, so overlapping foreground
                        // and network-on broadcasts send only one request.
                        noticeManager.noticeActive = true
                        val requestBuilder = Request.Builder()
                        // noticeUrl is used as a format template, and the session's resort
                        // identifier fills its placeholder.
                        requestBuilder.url(
                            String.format(
                                noticeManager.noticeUrl,
                                AppManager.session.getResortIdentifier()
                            )
                        )
                        // The stored ETag is sent so the server can answer that nothing changed.
                        // Without it the full notice list is requested.
                        if (AppPrefs.prefs.contains("RT-LastNoticeETag")) {
                            requestBuilder.header(
                                "If-None-Match",
                                AppPrefs.getString("RT-LastNoticeETag")
                            )
                        }
                        RemoteLoader.enqueue(
                            requestBuilder.build(),
                            NotificationHelper(
                                noticeManager, 17
                            )
                        )
                    }
                }
            }

            14 -> {
                if (".appToForeground" == intent!!.action) {
                    val feedManager = target as ParkingFeedManager
                    feedManager.refreshIfStale(false)
                }
            }

            15 -> {
                val pushManager = target as PushManager
                when (intent!!.action) {
                    ".appToForeground",
                    ".networkOn",
                    ".appTokenRenewed" -> {
                        // Push topics are requested at most once per day, judged by
                        // "RT-PushTopicsCheckDate". The request carries the stored app auth token
                        // as a Bearer header, and the reply is handled by RequestCallback with
                        // code 4.
                        if (!DateUtils.isSameDay(
                                null,
                                AppPrefs.getDate("RT-PushTopicsCheckDate")
                            )
                        ) {
                            val requestBuilder = Request.Builder()
                            requestBuilder.url(
                                pushManager.tagsUrl
                            )
                            requestBuilder.addHeader(
                                "Authorization",
                                "Bearer " +
                                        AppPrefs.getString("RT-AppAuthToken")
                            )
                            RemoteLoader.fetch(
                                requestBuilder.build(),
                                RequestCallback(pushManager, 4)
                            )
                        }
                    }
                }
            }

            16 -> {
                // Tickets are written out when the app goes to the background, and every other
                // action is ignored.
                if (".appToBackground" == intent!!.action) {
                    val ticketManager = target as TicketManager
                    ticketManager.saveTickets()
                }
            }

            17 -> {
                val trailManager = target as TrailStatusManager
                // This follows the same action mapping as the lift store: foreground, network-on
                // and token renewal refresh if stale, and a season switch reloads trail data.
                when (intent!!.action) {
                    ".appToForeground",
                    ".networkOn",
                    ".appTokenRenewed" ->
                        trailManager.refreshIfStale(false)
                    ".switchSeason" ->
                        trailManager.loadTrailData()
                }
            }

            18 -> {
                val powerReceiver = target as PowerStateReceiver
                // The receiver's type picks which family of actions counts: 0 is charging and
                // power connection, 1 is battery low or okay, and any other value is device
                // storage.
                when (powerReceiver.type) {
                    0 -> {
                        // A null action returns before logging. Each recognised action maps to
                        // true for the good state (charging, battery okay, storage ok) and false
                        // for the bad one.
                        val action = intent!!.action ?: return
                        Log2.get().debug(
                            ChargeActions.TAG,
                            "Received $action"
                        )
                        when (action) {
                            "android.os.action.CHARGING" ->
                                powerReceiver.setState(true)
                            "android.os.action.DISCHARGING" ->
                                powerReceiver.setState(false)
                            "android.intent.action.ACTION_POWER_CONNECTED" ->
                                powerReceiver.setState(true)
                            "android.intent.action.ACTION_POWER_DISCONNECTED" ->
                                powerReceiver.setState(false)
                        }
                    }
                    1 -> {
                        // The elvis expression only guards against a null action, and its value is
                        // discarded. The action is read again below.
                        intent!!.action ?: return
                        Log2.get().debug(
                            BatteryLevelActions.TAG,
                            "Received ${intent.action}"
                        )
                        val action = intent.action
                        when (action) {
                            "android.intent.action.BATTERY_OKAY" ->
                                powerReceiver.setState(true)
                            "android.intent.action.BATTERY_LOW" ->
                                powerReceiver.setState(false)
                        }
                    }
                    else -> {
                        intent!!.action ?: return
                        Log2.get().debug(
                            StorageActions.TAG,
                            "Received ${intent.action}"
                        )
                        val action = intent.action
                        when (action) {
                            "android.intent.action.DEVICE_STORAGE_LOW" ->
                                powerReceiver.setState(false)
                            "android.intent.action.DEVICE_STORAGE_OK" ->
                                powerReceiver.setState(true)
                        }
                    }
                }
            }

            else -> {
                // Handles kind 19 from the secondary constructor and any other unmatched kind. A
                // null intent or null action is logged as a warning and ignored.
                val receiverSvc = target as ReceiverService
                if (intent == null) {
                    val logger = receiverSvc.logger
                    // The service's logger and queue are each passed to checkInitialized before
                    // every use, here and in each branch below.
                    ReceiverService.checkInitialized(logger)
                    logger.warnings
                        .log("App receiver called with null intent")
                    return
                }
                val action = intent.action
                if (action == null) {
                    val logger = receiverSvc.logger
                    ReceiverService.checkInitialized(logger)
                    logger.warnings
                        .log("App receiver called with null action")
                    return
                }
                when (action) {
                    "com.google.android.gms.measurement.BATCHES_AVAILABLE" -> {
                        val logger = receiverSvc.logger
                        ReceiverService.checkInitialized(logger)
                        logger.verbose
                            .log("[sgtm] App Receiver notified batches are available")
                        val queue = receiverSvc.queue
                        ReceiverService.checkInitialized(queue)
                        // The batches task is built with this receiver, while the triggers task
                        // below is built with the service itself.
                        queue.post(
                            ScheduledTask(this, 9)
                        )
                    }
                    "com.google.android.gms.measurement.TRIGGERS_AVAILABLE" -> {
                        zzqp.zza()
                        // The triggers task is queued only when the config reports
                        // Flags.TRIGGERS_FLAG enabled. When it is disabled, the broadcast is
                        // dropped without logging.
                        if (receiverSvc.config.isEnabled(
                                null, Flags.TRIGGERS_FLAG
                            )
                        ) {
                            val logger = receiverSvc.logger
                            ReceiverService.checkInitialized(logger)
                            logger.verbose
                                .log("App receiver notified triggers are available")
                            val queue = receiverSvc.queue
                            ReceiverService.checkInitialized(queue)
                            queue.post(
                                ScheduledTask(receiverSvc, 10)
                            )
                        }
                    }
                    else -> {
                        // Any other action is logged as a warning and otherwise ignored.
                        val logger = receiverSvc.logger
                        ReceiverService.checkInitialized(logger)
                        logger.warnings
                            .log("App receiver called with unknown action")
                    }
                }
            }
        }
    }
}
