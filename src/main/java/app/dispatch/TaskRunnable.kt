/*
 * Bundles many small deferred actions into one Runnable: target is the object acted on, and kind
 * chooses the action when run is called. The actions include side-sheet settling, delayed process
 * lifecycle pause and stop, media receiver handling, saving a preference-backed queue, resetting a
 * network bandwidth meter, releasing a wake lock, setting audio session ids, analytics events,
 * player message delivery and several UI and push-library callbacks. Each branch casts target to
 * the type its kind expects, so a mismatched target and kind throws ClassCastException.
 */
package app.dispatch

import android.content.Context
import android.content.SharedPreferences
import android.os.PowerManager
import android.os.SystemClock
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.util.Log

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import activity.DrawnRunnableHolder
import activity.ReportTrigger

import analytics.AnalyticsDispatcher
import analytics.AnalyticsEvent

import bandwidth.MeterListener

import com.google.android.material.sidesheet.SideSheetBehavior
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.messaging.k0
import com.pushwoosh.inapp.view.RichMediaWebActivity
import com.pushwoosh.notification.PushwooshNotificationManager
import com.pushwoosh.repository.PushwooshRepository

import endicon.ClearIconDelegate
import endicon.DropdownIconDelegate

import events.EventAction

import java.util.ArrayDeque
import java.util.Locale

import media.MediaHelpers
import media.NoisyReceiver
import media.NoisyReceiverHolder

import mediacore.HandlerPoster
import mediacore.ListenerQueue
import mediacore.MediaLog
import mediacore.NetworkListenerRef
import mediacore.SessionIdUpdate

import player.PlayerCore
import player.PlayerException
import player.PlayerHost
import player.QueuedMessage

import queue.PrefsQueue

import render.StallMonitor
import render.StallTarget

import tasks.PendingTask
import tasks.ToggleTask

import wakelock.WakeLockHolder

// Runs one of several deferred actions on its target, selected by kind.
class TaskRunnable(val target: Any, val kind: Int) : Runnable {

    /**
     * Kind 21 acts on the host itself, and the int argument is not used.
     */
    constructor(host: PlayerHost, ignored: Int) : this(host as Any, 21)

    /**
     * Kind 22 acts on the queued message, and the host is not stored.
     */
    constructor(host: PlayerHost, message: QueuedMessage) : this(message as Any, 22)

    @Suppress("UNCHECKED_CAST")
    override fun run() {
        when (kind) {
            0 -> {
                val settler = target as SideSheetSettler
                settler.settlePosted = false
                val behavior = settler.behavior as SideSheetBehavior<*>
                val dragHelper = behavior.viewDragHelper
                // While the drag helper still reports movement, settling continues toward
                // targetState. Once it stops, a behavior still in state 2 is moved to targetState
                // directly.
                if (dragHelper != null && dragHelper.continueSettling()) {
                    settler.settleTo(settler.targetState)
                } else if (behavior.state == 2) {
                    behavior.setStateInternal(settler.targetState)
                }
            }
            1 -> {
                val owner = target as ProcessLifecycleOwner
                val registry = owner.mRegistry
                // Pause goes out only if no activity was resumed during the delay, and stop only
                // if none was started and pause was already sent, so ON_STOP never precedes
                // ON_PAUSE.
                if (owner.mResumedCounter == 0) {
                    owner.mPauseSent = true
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
                }
                if (owner.mStartedCounter == 0 && owner.mPauseSent) {
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
                    owner.mStopSent = true
                }
            }
            2 -> {
                val holder = target as NoisyReceiverHolder
                (holder.context as Context).unregisterReceiver(holder.receiver as NoisyReceiver)
            }
            3 -> {
                val receiver = target as NoisyReceiver
                // Acts only while the owner is still registered, so a callback that arrives after
                // unregistering does nothing.
                if (receiver.owner.registered) receiver.listener.player.changePlayState(3, false)
            }
            4 -> {
                val queue = target as PrefsQueue
                // Locking the deque stops other writers from changing it while it is written out.
                synchronized(queue.items as ArrayDeque<*>) {
                    val editor = (queue.prefs as SharedPreferences).edit()
                    val key = queue.queueName as String
                    val builder = StringBuilder()
                    // Every item is followed by the separator, so items a and b with separator ,
                    // are stored as a,b, and an empty queue is stored as an empty string.
                    for (s in queue.items as ArrayDeque<String>) {
                        builder.append(s)
                        builder.append(queue.separator as String)
                    }
                    // commit writes synchronously and still inside the lock, so the saved string
                    // matches the deque at that moment.
                    editor.putString(key, builder.toString()).commit()
                }
            }
            5 -> {
                val s = target as k0
                Log.w("FirebaseMessaging", "Service took too long to process intent: " + s.a.action + " finishing.")
                s.b.trySetResult(null)
            }
            6 -> (target as PushwooshRepository).sendAppOpen()
            7 -> (target as PushwooshNotificationManager).g()
            8 -> RichMediaWebActivity.e(target as RichMediaWebActivity)
            9 -> com.pushwoosh.inapp.view.a_2.c(target as com.pushwoosh.m.c_2)
            10 -> com.pushwoosh.inapp.view.b_2.a(target as com.pushwoosh.inapp.view.b_2)
            11 -> com.pushwoosh.inapp.view.inline.e_2.a(target as com.pushwoosh.inapp.view.inline.e_2)
            12 -> (target as com.pushwoosh.inapp.view.inline.g_2).b()
            13 -> {
                val holder = target as DrawnRunnableHolder
                // The runnable runs at most once per posting, because the field is cleared after
                // it returns; if it throws, the reference stays set.
                val runnable = holder.pendingRunnable
                if (runnable != null) {
                    runnable.run()
                    holder.pendingRunnable = null
                }
            }
            14 -> ReportTrigger.fire(target as ReportTrigger)
            15 -> (target as ClearIconDelegate).animateIcon(true)
            16 -> {
                val delegate = target as DropdownIconDelegate
                // The checked state and the cached popupShowing flag both follow whether the popup
                // is showing right now.
                val popupShowing = delegate.textView.isPopupShowing
                delegate.setChecked(popupShowing)
                delegate.popupShowing = popupShowing
            }
            17 -> (target as TextInputLayout).editText.requestLayout()
            18 -> {
                val ref = target as NetworkListenerRef
                val listener = ref.listenerRef.get() as MeterListener?
                if (listener != null) {
                    val networkType = ref.observer.currentNetworkType()
                    val meter = listener.meter
                    synchronized(meter) {
                        val previousType = meter.networkType
                        // A reset needs the previous type to be 0 or resetOnTypeChange to be set,
                        // and also a changed type or no known country code. For example, previous
                        // 0, new 2 and no country triggers a reset, while previous 2 without
                        // resetOnTypeChange does nothing.
                        if ((previousType == 0 || meter.resetOnTypeChange) && (previousType != networkType || meter.countryCode == null)) {
                            meter.networkType = networkType
                            // Types 0, 1 and 8 still record the new type but skip the estimate and
                            // sample reset.
                            if (networkType != 1 && networkType != 0 && networkType != 8) {
                                if (meter.countryCode == null) {
                                    val context = meter.context
                                    val telephony = context?.getSystemService("phone") as TelephonyManager?
                                    val networkCountryIso = telephony?.networkCountryIso
                                    // The country code comes from the telephony network ISO when
                                    // it is available, otherwise from the default locale,
                                    // upper-cased. It is filled only while it is null.
                                    meter.countryCode = if (context != null && telephony != null && !TextUtils.isEmpty(networkCountryIso)) {
                                        MediaHelpers.upperCase(networkCountryIso)
                                    } else {
                                        MediaHelpers.upperCase(Locale.getDefault().country)
                                    }
                                }
                                meter.bitrateEstimate = meter.initialEstimate(networkType)
                                val elapsedRealtime = SystemClock.elapsedRealtime()
                                // Bytes counted so far are reported against the new estimate
                                // before the sample restarts. With no active streams, the elapsed
                                // time is reported as 0.
                                val sampleElapsedMs = if (meter.streamCount > 0) (elapsedRealtime - meter.sampleStartMs).toInt() else 0
                                meter.reportSample(meter.sampleBytes, sampleElapsedMs, meter.bitrateEstimate)
                                meter.sampleStartMs = elapsedRealtime
                                meter.sampleBytes = 0L
                                // Totals and the percentile window are cleared, so later estimates
                                // use only samples taken on the new network.
                                meter.totalBytesTransferred = 0L
                                meter.totalElapsedMs = 0L
                                val window = meter.percentile
                                window.samples.clear()
                                window.sortOrder = -1
                                window.nextIndex = 0
                                window.totalWeight = 0
                            }
                        }
                    }
                }
            }
            19 -> {
                val holder = target as WakeLockHolder
                // Releasing under the holder's lock serializes this with other code that
                // synchronizes on the holder.
                synchronized(holder) {
                    val wakeLock = holder.wakeLock as PowerManager.WakeLock?
                    wakeLock?.release()
                }
            }
            20 -> {
                val player = target as PlayerCore
                val holder = player.sessionIdHolder
                val context = player.context
                val generatedId = MediaHelpers.audioManager(context).generateAudioSessionId()
                // A -1 from generateAudioSessionId is stored as 0.
                val sessionId: Int = if (generatedId == -1) 0 else generatedId
                holder.value = sessionId
                val update = SessionIdUpdate(holder, sessionId, 0)
                val poster = holder.poster as HandlerPoster
                // The value is stored in holder either way, but the update is posted only while
                // the handler's looper thread is alive.
                if (poster.handler.looper.thread.isAlive) {
                    poster.post(update)
                }
            }
            21 -> {
                val dispatcher: AnalyticsDispatcher = (target as PlayerHost).analytics
                // Event 1034 is stamped with the dispatcher's current event time.
                dispatcher.sendEvent(dispatcher.currentEventTime(), 1034, EventAction(14))
            }
            22 -> {
                val message = target as QueuedMessage
                try {
                    synchronized(message) {}
                    try {
                        // markProcessed runs in finally, so the message is marked processed even
                        // when handleMessage throws.
                        message.target.handleMessage(message.type, message.payload)
                    } finally {
                        message.markProcessed(true)
                    }
                } catch (e: PlayerException) {
                    MediaLog.error("ExoPlayerImplInternal", "Unexpected error delivering message on external thread.", e)
                    throw RuntimeException(e)
                }
            }
            23 -> (target as SwipeRefreshLayout).reset()
            24 -> {
                val dispatcher = target as AnalyticsDispatcher
                // The event is sent before listenerSet is released, so its listeners still receive
                // it.
                dispatcher.sendEvent(dispatcher.currentEventTime(), 1028, EventAction(23))
                dispatcher.listenerSet.release()
            }
            25 -> (target as com.pushwoosh.o.d_2).close()
            26 -> (target as ListenerQueue).sendEvent(-1, AnalyticsEvent(21))
            27 -> {
                val monitor = target as StallMonitor
                // Triggers once stallTime reaches 300000. A value of 299999 does nothing, while
                // 300000 flags the target as stalled and resets the count to 0.
                if (monitor.stallTime >= 300000L) {
                    (monitor.callback.target as StallTarget).stalled = true
                    monitor.stallTime = 0L
                }
            }
            // Kind 28 disables the toggle. Any kind not listed, negative ones included, falls
            // through to PendingTask.execute.
            28 -> (target as ToggleTask).setEnabled(false)
            else -> (target as PendingTask).execute()
        }
    }
}
