/*
 * Runs one of many unrelated callbacks from a single Runnable, chosen by the integer kind. Each
 * branch casts target and argument to the types it expects, so a task built with a mismatched pair
 * fails with ClassCastException when it runs, not when it is created. Kinds 0 to 22 have their own
 * branches, and any other value records the argument's UUID string through Recorder. Kind 4 wraps
 * a second DispatchTask and runs it under a lock, so tasks can nest.
 */
package app.tasks

import actions.ActionOwner
import android.app.job.JobParameters
import android.content.Intent
import android.graphics.SurfaceTexture
import android.net.Uri
import android.os.Handler
import android.view.Surface
import android.view.Window
import app.callbacks.MultiModeCallback
import app.core.AppManager
import app.core.AppPrefs
import app.core.CacheUpdateTask
import app.core.LeaderboardManager
import app.core.ProfileManager
import app.core.RemoteLoader
import app.core.TrackLogManager
import app.media.source.ChangeButtonListener
import app.media.source.PeriodId
import camera.CameraLoader
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.pushwoosh.notification.PushMessage
import com.pushwoosh.r.h_2
import com.welriria.app.`PushWooshManager$RTNotificationServiceExtension` as RTNotificationServiceExtension
import consumers.EventConsumer
import dispatch.Dispatcher
import app.core.DownloadListener
import com.pushwoosh.internal.event.EventListener
import events.EventCallback
import feeds.FeedLoader
import handlers.FailureHandler
import java.util.Date
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import jobs.Job
import jobs.Jobs
import json.JsonObject
import links.UriHandler
import nightmode.NightModeState
import notices.Notice
import packets.Packet
import payloads.Payload
import playback.PlayerOwner
import player.PacketEvent
import player.PlaybackRequest
import player.PlayerHolder
import player.PlayerSession
import presenters.Presenter
import priorities.Priority
import profiles.ProfileCallback
import recording.Recorder
import registry.ActionEvent
import registry.ListenerRegistry
import registry.RegistryListener
import registry.TrackingOwner
import requests.RequestGate
import requests.ResultHolder
import signin.SignInCache
import styles.WindowStyle
import video.VideoSurface
import workers.Worker

class DispatchTask(@JvmField val target: Any?, @JvmField val argument: Any?, @JvmField val kind: Int) : Runnable {
   
   override fun run() {
    when (kind) {
      // Passing false to JobService.jobFinished reports the job as done without asking for a
      // reschedule.
      0 -> (target as JobInfoSchedulerService).jobFinished(argument as JobParameters, false)
      1 -> (target as h_2).a(argument as Intent)
        2 -> {
            val handler = target as UriHandler
            val uri = argument as Uri
            // The flag is already false while handleUri runs.
            handler.pending = false
            handler.handleUri(uri)
        }
        3 -> com.pushwoosh.t.b_2.a(target as Window, argument as WindowStyle)
        4 -> {
            val gate = target as RequestGate
            val task = argument as DispatchTask
            gate.listener.notifyRun()
            val callback = gate.callback
            // The increment and the nested task both run under callback.lock, so another thread
            // holding that lock sees either neither of them or both.
            synchronized(callback.lock) {
                callback.increment()
                task.run()
            }
        }
        5 -> {
            val holder = target as ResultHolder
            val cache = argument as SignInCache
            holder.result.set(holder.resolve(cache, holder.options, 0))
        }
        6 -> (target as CameraLoader).loadCameras(argument as String, false)
        7 -> {
            val registry = target as ListenerRegistry
            val notice = argument as Notice
            // Listeners are called while registry.lock is held, so the list cannot be changed
            // under the loop by code that takes the same lock.
            synchronized(registry.lock) {
                for (listener in registry.listeners) {
                    (listener as RegistryListener).onNotice(notice, false)
                }
            }
        }
        8 -> {
            val profileManager = target as ProfileManager
            val leaderboard = argument as LeaderboardManager
            val userId = profileManager.getUid2()
            val profile = profileManager.profileData
            // There are three cases. A signed-in non-anonymous user whose uid differs from the
            // leaderboard's logs in again. A matching uid gets a profile diff. No user, or an
            // anonymous one, resets any leaderboard login.
            if (userId != null && !ProfileManager.getInstance().isAnonymous()) {
                if (profileManager.getUid2() != leaderboard.userExternalId) {
                    leaderboard.loginWithExternalId(profileManager.getUid2(), ProfileCallback(leaderboard, profileManager, 16))
                } else if (leaderboard.currentUser != null && profile != null) {
                    val changes = JsonObject()
                    val current = leaderboard.currentUser
                    if (current.getString("display_name") != profile.getString("display_name")) {
                        // JsonObject.put takes the value first and the key second.
                        changes.put(profile.getString("display_name"), "display_name")
                    }
                    if (!current.getString("email_address").equals(profile.getString("email_address"), ignoreCase = true)) {
                        changes.put(profile.getString("email_address"), "email_address")
                    }
                    // updateProfile is called only when at least one field differs.
                    if (changes.map.size > 0) {
                        leaderboard.updateProfile(changes, FailureHandler(15))
                    }
                }
            } else if (leaderboard.userExternalId != null) {
                leaderboard.reset()
            }
        }
        9 -> (target as EventConsumer).accept(argument)
        10 -> (target as ChangeButtonListener).onFeedChanged(argument as FeedLoader)
        11 -> {
            val owner = target as ActionOwner
            val event = argument as ActionEvent
            (owner.presenter as Presenter).handleAction(event, 3)
        }
        12 -> {
            val entry = target as HashMap<String, Any?>
            val results = argument as Array<String?>
            val delegates = entry["delegates"] as ArrayList<*>
            // A null result becomes "" and so takes the failure branch.
            var data: String = results[0] ?: ""
            if (data != null && data.isNotEmpty()) {
                val pattern = RemoteLoader.nonASCII
                if (pattern.matcher(data).find()) {
                    // Every match of RemoteLoader.nonASCII is replaced by a single space.
                    data = pattern.matcher(data).replaceAll(" ")
                }
                // JSON and CDATA payloads keep their text. Otherwise a bare "& " becomes "&amp; ",
                // so "Food & Drink" becomes "Food &amp; Drink".
                if (!data.startsWith("{") && !data.contains("<![CDATA[")) {
                    data = data.replace("& ", "&amp; ")
                }
                // The timestamp and cleaned data are stored before any listener runs, so listeners
                // read the updated entry.
                entry["lastUpdate"] = Date()
                entry["data"] = data
                for (delegate in delegates) {
                    val listener = delegate as DownloadListener
                    // One listener throwing is printed and does not stop the remaining listeners.
                    try {
                        listener.onDownloaded(data, entry["url"] as String?)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            } else {
                // loadError exists only while the onFailure calls run, because it is removed again
                // below.
                entry["loadError"] = 1
                for (delegate in delegates) {
                    (delegate as DownloadListener).onFailure()
                }
            }
            // Clearing the delegates means each listener hears about a download once. The
            // connection is dropped on success and on failure alike.
            delegates.clear()
            entry.remove("connection")
            entry.remove("loadError")
        }
        13 -> {
            val manager = target as TrackLogManager
            val handler = argument as Handler
            for (entry in TrackLogManager.logFileNames) {
                val key = entry as String
                val date = TrackLogManager.parseDate(key)
                // Both range ends are inclusive: a log dated exactly on the first or second date
                // is still added.
                if (!date.before(AppManager.session.seasonRange.first as Date) && !date.after(AppManager.session.seasonRange.second as Date)) {
                    // Cache reads and the allLogs append happen under TrackLogManager.LOCK. A
                    // missing cache entry or a null allLogs list is skipped quietly.
                    synchronized(TrackLogManager.LOCK) {
                        val log = manager.logCache.get(key) as JsonObject?
                        if (log != null) {
                            val logs = manager.allLogs
                            if (logs != null) {
                                logs.add(log)
                            }
                        }
                    }
                }
            }
            // The cache update is posted only after every log in range has been added.
            handler.post(CacheUpdateTask(manager, 0))
        }
        14 -> (target as RTNotificationServiceExtension).managePush(argument as PushMessage)
        15 -> {
            val action = target as Runnable
            val state = argument as NightModeState
            // state.finish runs even when the action throws.
            try {
                action.run()
            } finally {
                state.finish()
            }
        }
        16 -> {
            val listeners = target as List<EventListener>
            val payload = argument as Payload
            for (listener in listeners) {
                // Listeners receive the same event in list order. An exception stops the later
                // ones.
                listener.onReceive(payload.event)
            }
        }
        17 -> {
            val worker = target as Worker
            val latch = argument as CountDownLatch
            try {
                val queue = worker.queue
                val priority = Priority.HIGHEST
                // The queue's template job is copied with HIGHEST priority before it is scheduled.
                val job = (queue.template as Job).withPriority(priority)
                Jobs.getInstance().scheduler.schedule(job, 1)
            } catch (e: Exception) {
                // Failures are ignored so the latch is always released.
            }
            latch.countDown()
        }
        18 -> {
            val callback = target as MultiModeCallback
            val packet = argument as Packet
            (callback.second as Dispatcher).handler.handle(packet)
        }
        19 -> {
            val owner = target as PlayerOwner
            val request = argument as PlaybackRequest
            // The playback request is written into the player's request state through SignInCache.
            SignInCache.update(owner.holder.player.requestState, request)
        }
        20 -> {
            val owner = target as PlayerOwner
            val packet = argument as Packet
            val player = owner.holder.player
            // lastPacket is set before event 25 goes out, so listeners reading it see this packet.
            player.lastPacket = packet
            player.listeners.send(25, PacketEvent(packet))
        }
        21 -> {
            val owner = target as PlayerOwner
            val session = argument as PlayerSession
            // The empty block takes and releases the session's monitor, so this waits until any
            // thread holding that lock lets go.
            synchronized(session) {}
            val collector = owner.holder.player.collector
            val period = collector.eventFor(collector.tracker.readingPeriod as PeriodId)
            // The event is tied to the period currently being read, and the session is passed on
            // through EventCallback.
            collector.send(period, 1020, EventCallback(period, session, 18))
        }
        22 -> {
            val videoSurface = target as VideoSurface
            val texture = argument as SurfaceTexture
            val oldTexture = videoSurface.texture
            val oldSurface = videoSurface.surface
            // The new texture and surface are installed and handed to every player before the old
            // ones are released, so no player is left on a released surface. On the first call the
            // old ones are null and nothing is released.
            val surface = Surface(texture)
            videoSurface.texture = texture
            videoSurface.surface = surface
            for (holder in videoSurface.listeners as CopyOnWriteArrayList<PlayerHolder>) {
                holder.player.setSurface(surface)
            }
            oldTexture?.release()
            oldSurface?.release()
        }
        else -> Recorder.record(target as TrackingOwner, (argument as UUID).toString())
    }
  }
}
