/*
 * Packs many small deferred actions into one Runnable: the kind chosen at construction selects the
 * branch of run() that executes, and owner and payload carry that branch's two inputs, cast to
 * whatever types the branch expects. Branches cover several areas: rendering cleanup, IPC
 * connection setup and timeouts, swipe and drag animation steps, serial and bounded task draining,
 * future callbacks, HTTP result delivery, and app preference and broadcast updates. Several
 * branches post this same instance again (kinds 7, 8 and 14), so the fields keep their values
 * across repeated runs. Kinds 8 and 9 overwrite payload with the task they are about to run, and
 * toString reads that field. Any kind without its own branch, meaning every value outside 0 to 28,
 * runs a long measurement start-up sequence on the worker thread.
 */
package app.runnable

import android.app.job.JobScheduler
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Typeface
import android.os.Bundle
import android.os.IBinder
import android.os.RemoteException
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Toast
import checks.ThreadChecks
import com.google.android.filament.Engine
import com.google.android.filament.Stream
import com.google.android.filament.Texture
import com.google.android.gms.internal.measurement.zzbq
import com.google.android.gms.internal.measurement.zzin
import com.google.android.gms.internal.measurement.zzqp
import com.google.android.material.behavior.SwipeDismissBehavior
import com.google.ar.sceneform.rendering.EngineInstance
import com.welriria.apis.TrailViewController
import com.welriria.cells.EventReceiver as MeasurementTriggerReceiver
import compat.ReceiverRegistrar
import concurrent.SerialExecutor
import constraints.ConstraintsListener
import app.core.AppManager
import app.core.AppPrefs
import app.core.ContactsManager
import app.core.DateUtils
import app.core.LeaderboardManager
import app.core.NoticeManager
import app.core.PushManager
import app.core.RemoteLoader
import app.core.RequestCallback
import app.core.UploadCallback
import app.core.StravaUploader
import kotlin.coroutines.EmptyCoroutineContext as EmptyContext
import dispatch.BoundedDispatcher
import fontload.FontCallbackHolder
import foreground.ForegroundDispatcher
import function.ValueConsumer
import futures.FutureListener
import futures.ObservableFuture
import handler.HandlerHolder as HandlerTarget
import ipc.ConnectionTask
import ipc.IpcConnection
import ipc.IpcRequest
import java.io.IOException
import java.security.SecureRandom
import java.util.Arrays
import java.util.Date
import java.util.EnumMap
import java.util.Random
import java.util.concurrent.ExecutionException
import java.util.concurrent.Future
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.atomic.AtomicReference
import java.util.logging.Level
import javax.net.ssl.SSLException
import json.JsonArray
import json.JsonObject
import json.RemoteRequestException
import measurement.AppIdentity
import measurement.AppLogger
import measurement.ConsentSettings
import measurement.ConsentStatus
import measurement.ConsentType
import measurement.DelayedTask
import measurement.DmaSettings
import measurement.Flags
import measurement.GoogleAppIdReader
import measurement.InitParams
import measurement.MainThreadCheck
import measurement.MeasurementHost
import measurement.MeasurementUtils
import measurement.NetworkMonitor
import measurement.ReceiverService
import measurement.ReferrerConnection
import measurement.ScionTask
import measurement.ServiceBridge
import measurement.StorageComponent
import measurement.TcfPrefListener
import measurement.UploadJobScheduler
import app.callbacks.MultiModeCallback
import app.core.HttpCallback
import helpers.NotificationHelper
import okhttp3.Response
import platform.AppWrappers
import platform.InstantAppCheck
import app.core.ResultCallback
import scheduling.DelayedScheduleTracker
import scheduling.HealthMonitor
import signin.SignInCache
import spec.WorkSpecRecord
import strings.ToStringBuilder
import network.FetchCallback as ResultHolder
import androidx.recyclerview.widget.ItemTouchHelper as ItemTouchController
import androidx.recyclerview.widget.ItemTouchHelper.RecoverAnimation
import typeface.TypefaceCallback
import util.Helpers
import values.ValueHolder
import androidx.work.Constraints as WorkConstraints
import androidx.work.Logger as WorkLog

/**
 * Every branch casts owner and payload with as, so a kind paired with inputs of the wrong types
 * fails with ClassCastException when run() reaches that branch, not at construction.
 */
class DispatchRunnable : Runnable {
    /**
     * Branch selector read by run() and toString(); it is fixed at construction. Values 0 through
     * 28 have dedicated branches, and any other value falls through to the measurement start-up
     * branch.
     */
    @JvmField
    val kind: Int

    /**
     * First input of the selected branch, never reassigned; for example, kind 9 expects the
     * SerialExecutor and kind 14 the ItemTouchController.
     */
    @JvmField
    val owner: Any?

    @JvmField
    var payload: Any?

    private var dismiss: Boolean = false

    /**
     * General constructor taking payload before owner; the caller must choose a kind whose branch
     * casts these two values to the types actually passed.
     */
    constructor(payload: Any?, owner: Any?, kind: Int) {
        this.kind = kind
        this.payload = payload
        this.owner = owner
    }

    /**
     * Takes owner before payload, the reverse of the three-argument constructor, so callers must
     * match the argument order to the overload they call.
     */
    constructor(owner: Any?, payload: Any?, kind: Int, swapped: Boolean) {
        this.kind = kind
        this.owner = owner
        this.payload = payload
    }

    /**
     * Builds the kind 28 action: owner supplies the package name and the client used in
     * fetchInstallReferrer, and payload is the object whose zze method receives the request
     * bundle.
     */
    constructor(connection: ReferrerConnection, referrerService: zzbq, sameConnection: ReferrerConnection) {
        kind = 28
        payload = referrerService
        owner = connection
    }

    /**
     * Builds the kind 9 worker for a SerialExecutor; payload starts null and is filled by
     * drainTaskQueue with the task currently running.
     */
    constructor(executor: SerialExecutor) {
        kind = 9
        owner = executor
        payload = null
    }

    /**
     * The removable flag is kept so kind 7 can notify the dismiss listener once settling ends.
     */
    constructor(swipeDismissBehavior: SwipeDismissBehavior<*>, view: View, removable: Boolean) {
        kind = 7
        owner = swipeDismissBehavior
        payload = view
        dismiss = removable
    }

    /**
     * Builds the kind 14 step, which waits until every recover animation in owner has ended before
     * applying the swipe-button state for payload's view holder.
     */
    constructor(touchHelper: ItemTouchController, recoverAnimation: RecoverAnimation, adapterPosition: Int) {
        kind = 14
        owner = touchHelper
        payload = recoverAnimation
    }

    /**
     * Applies a server response to the NoticeManager. A null response changes nothing and sends no
     * event. Otherwise the tile dictionary is replaced and persisted only when it changed, while
     * the popup dictionary is always replaced.
     */
    private fun updateHomeTileState() {
        val noticeManager = (owner as NotificationHelper).payload as NoticeManager
        val response = payload as JsonObject?
        if (response != null) {
            // The tile is treated as changed when a non-null dictionary differs from the stored
            // one, or when it disappears while one was stored; if both are null, no tile event is
            // sent.
            val tileDictionary = response.get("tileDictionary") as JsonObject?
            if (tileDictionary != null && tileDictionary != noticeManager.homeTileDictionary ||
                tileDictionary == null && noticeManager.homeTileDictionary != null
            ) {
                noticeManager.homeTileDictionary = tileDictionary
                if (tileDictionary != null) {
                    AppPrefs.setString("RT-HomeTileDictionary", tileDictionary.toJsonString())
                } else {
                    AppPrefs.removePref("RT-HomeTileDictionary")
                }
                AppManager.sendEvent(".tileMessageUpdated")
            }
            // The popup dictionary is overwritten with whatever the response carries, including
            // null, so a response without one clears the stored popup.
            noticeManager.homePopupDictionary = response.get("popupDictionary") as JsonObject?
            val popupDictionary = noticeManager.homePopupDictionary
            if (popupDictionary != null) {
                val imageUrl = popupDictionary.optString("imageUrl")
                // A present popup starts a fetch of its imageUrl through RequestCallback mode 3
                // before being persisted; when absent, the saved copy is removed.
                RemoteLoader.fetchUrl(imageUrl, RequestCallback(noticeManager, 3))
                AppPrefs.saveXmlDocument(noticeManager.homePopupDictionary, "RT-HomePopupDictionary")
            } else {
                AppPrefs.removePref("RT-HomePopupDictionary")
            }
            // The popup event fires for every non-null response, even when the popup did not
            // change.
            AppManager.sendEvent(".popupMessageUpdated")
        }
    }

    /**
     * Handles a successful Strava reply; owner's url selects the handling. A path containing
     * "token" is checked first and returns early, so a path containing both "token" and "uploads"
     * is handled only as a token reply.
     */
    private fun updateStravaData() {
        val response = payload as JsonObject
        val values = response.map
        val request = owner as UploadCallback
        val stravaUploader = request.handler
        val path = request.url
        if (path.contains("token")) {
            // A refresh reply is merged into the existing credentials so that keys it omits are
            // kept; any other token reply replaces the whole credential object.
            if (path.contains("refresh_token")) {
                stravaUploader.stravaData.putAll(values)
            } else {
                stravaUploader.stravaData = response
            }
            // An activity queued before authorization is posted only now that credentials exist,
            // then cleared so the same activity is not posted again.
            val pendingActivity = stravaUploader.pendingActivity
            if (pendingActivity != null) {
                stravaUploader.postActivity(pendingActivity)
                stravaUploader.pendingActivity = null
            }
            // The credentials are saved and the authorized action broadcast on both the refresh
            // and the initial-token paths.
            AppPrefs.saveXmlDocument(stravaUploader.stravaData, "RT-StravaData")
            AppManager.sendEvent(StravaUploader.stravaAuthorizedAction)
            return
        }
        if (path.contains("uploads")) {
            // Upload replies are merged into lastPostedData and saved; the spinner stays up while
            // a follow-up task is posted to the main handler after 4000 ms.
            stravaUploader.lastPostedData.putAll(values)
            AppPrefs.saveXmlDocument(stravaUploader.lastPostedData, "RT-StravaLastPostedData")
            AppManager.showSpinner("")
            AppManager.mainHandler.postDelayed(androidx.lifecycle.z_2(stravaUploader, 29), 4000L)
        }
    }

    // Starts tracking the constraints of a running work spec in the foreground dispatcher.
    private fun routeMessage() {
        // The worker is looked up under the processor lock; when no worker exists for the id,
        // workSpec stays null and nothing is tracked.
        val processor = (owner as ForegroundDispatcher).workManager.processor
        val workSpecId = payload as String
        val workSpec = synchronized(processor.lock) {
            val worker = processor.getWorker(workSpecId)
            if (worker != null) worker.workSpec else null
        }
        if (workSpec != null && WorkConstraints.NONE != workSpec.constraints) {
            // The spec and the job returned by ConstraintsListener.listen are stored under the
            // same generational id while the dispatcher lock is held, so workSpecsById and
            // trackedJobs are updated together.
            synchronized((owner as ForegroundDispatcher).lock) {
                (owner as ForegroundDispatcher).workSpecsById.put(Helpers.generationalId(workSpec), workSpec)
                val dispatcher = owner as ForegroundDispatcher
                val job = ConstraintsListener.listen(
                    dispatcher.constraintsTracker,
                    workSpec,
                    (dispatcher.taskExecutor as com.google.firebase.messaging.x_2).c as TaskDispatcher,
                    dispatcher
                )
                (owner as ForegroundDispatcher).trackedJobs.put(Helpers.generationalId(workSpec), job)
            }
        }
    }

    /**
     * Runs a DelayedTask for the measurement host. The host is initialized first, and the task
     * runs only if it was still scheduled.
     */
    private fun flushPending() {
        val host = payload as MeasurementHost
        host.ensureInitialized()
        // On the main thread, this same instance is posted to the host's scheduler and returns, so
        // the task body runs from that scheduler rather than the current call.
        if (MainThreadCheck.isMainThread()) {
            host.scheduler().post(this)
            return
        }
        val task = owner as DelayedTask
        // A non-zero scheduledAt marks the task as pending; it is cleared before execute() runs so
        // that a reschedule made during execute() is not wiped afterwards.
        val wasScheduled = task.scheduledAt != 0L
        task.scheduledAt = 0L
        if (wasScheduled) {
            task.execute()
        }
    }

    /**
     * Asks the referrer service for this app's referrer on the worker thread, sending a bundle
     * whose package_name comes from the connection.
     */
    private fun fetchInstallReferrer() {
        val connection = owner as ReferrerConnection
        val scion = connection.referrerClient.scion
        val scheduler = scion.scheduler
        ReceiverService.checkInitialized(scheduler)
        scheduler.checkOnWorkerThread()
        val bundle = Bundle()
        bundle.putString("package_name", connection.packageName)
        val referrerService = payload as zzbq
        // A null response or any thrown exception is only logged through the scion logger; neither
        // case stops the method at this point.
        try {
            if (referrerService.zze(bundle) == null) {
                val logger = scion.logger
                ReceiverService.checkInitialized(logger)
                logger.error.log("Install Referrer Service returned a null response")
            }
        } catch (e: Exception) {
            val logger = scion.logger
            ReceiverService.checkInitialized(logger)
            logger.error.logValue(e.message, "Exception occurred while retrieving the Install Referrer")
        }
        val workerScheduler = scion.scheduler
        ReceiverService.checkInitialized(workerScheduler)
        workerScheduler.checkOnWorkerThread()
        throw IllegalStateException("Unexpected call on client side")
    }

    /**
     * Worker loop of the serial executor: it claims the executor, then repeatedly takes one task
     * from the queue under the queue lock and runs it outside the lock until the queue is empty.
     */
    fun drainTaskQueue() {
        var started = false
        var interrupted = false
        try {
            while (true) {
                val executor = owner as SerialExecutor
                synchronized(executor.queue) {
                    // Only the first pass claims the worker. If the executor is already in state 4
                    // when it starts, it returns without running anything; otherwise it increments
                    // workerRunCount and sets the state.
                    if (!started) {
                        // 4 = RUNNING
                        if (executor.workerRunningState == 4) {
                            return
                        }
                        executor.workerRunCount += 1L
                        executor.workerRunningState = 4
                        started = true
                    }
                    // The polled task is kept in payload so that toString can report it while it
                    // runs; an empty queue returns the executor to state 1 inside the same lock.
                    payload = executor.queue.poll() as Runnable?
                    if (payload == null) {
                        // 1 = IDLE
                        executor.workerRunningState = 1
                        return
                    }
                }
                // Thread.interrupted() clears the flag so an interrupt left by one task does not
                // reach the next; the accumulated value is restored in the outer finally block.
                interrupted = interrupted or Thread.interrupted()
                // A RuntimeException from a task is logged at SEVERE and the loop continues with
                // the next task; an Error escapes to kind 9's handler.
                try {
                    (payload as Runnable).run()
                } catch (e: RuntimeException) {
                    SerialExecutor.log.log(
                        Level.SEVERE,
                        "Exception while executing runnable " + (payload as Runnable),
                        e
                    )
                } finally {
                    // Cleared after every task so that toString reports the executor state rather
                    // than a finished task.
                    payload = null
                }
            }
        } finally {
            // Re-sets the interrupt flag once on exit when any pass saw one, so callers still
            // observe the interrupt.
            if (interrupted) {
                Thread.currentThread().interrupt()
            }
        }
    }

    /**
     * Dispatches on kind; each branch reads owner and payload as the types listed for that kind.
     */
    override fun run() {
        when (kind) {
            // Kind 0 resumes owner with payload as the target; payload may be null.
            0 -> (owner as ConditionsXmlHandler<*>).resumeWithTarget(payload as DispatchTarget?)
            // Kind 1 runs on the UI thread and frees rendering objects only while the shared
            // engine is valid; texture and stream are each optional and are freed independently.
            1 -> {
                ThreadChecks.checkUiThread()
                val engine = EngineInstance.a().b as Engine
                if (engine.isValid) {
                    val texture = payload as Texture?
                    if (texture != null) {
                        engine.destroyTexture(texture)
                    }
                    val stream = owner as Stream?
                    if (stream != null) {
                        engine.destroyStream(stream)
                    }
                }
            }
            // Kind 2 also checks for the UI thread; each of owner and payload is optional and is
            // handled only when present.
            2 -> {
                ThreadChecks.checkUiThread()
                val renderable = owner as com.google.ar.sceneform.rendering.v_2?
                if (renderable != null) {
                    renderable.a()
                }
                val resource = payload as com.google.ar.sceneform.rendering.y_2?
                if (resource != null) {
                    val remaining = resource.b - 1
                    resource.b = remaining
                    if (remaining <= 0) {
                        resource.m()
                    }
                }
            }
            // Kind 3 passes both values, possibly null, straight to pushMapOn.
            3 -> TrailViewController.pushMapOn(owner as TrailViewController?, payload as JsonObject?)
            // Kind 4 finishes an IPC bind. All changes happen while holding the connection's lock,
            // so state and messenger are never seen half-updated by others synchronizing on it.
            4 -> {
                val connection = payload as IpcConnection
                val binder = owner as IBinder?
                synchronized(connection) {
                    // A null binder fails the connection with a fixed message instead of creating
                    // a messenger.
                    if (binder == null) {
                        connection.failConnection("Null service connection")
                    } else {
                        // If wrapping the binder throws RemoteException, the connection fails with
                        // that message and the state is left unchanged.
                        try {
                            connection.messenger = SignInCache(binder)
                        } catch (e: RemoteException) {
                            connection.failConnection(e.message)
                            return
                        }
                        // State is set to 2 only after the messenger exists, and then a
                        // ConnectionTask is queued on the client's executor.
                        connection.state = 2
                        (connection.client.executor as ScheduledExecutorService).execute(
                            ConnectionTask(connection, 0)
                        )
                    }
                }
            }
            // Kind 5 times out one request. It acts only if the id is still in pendingRequests, so
            // a request already answered and removed is left alone.
            5 -> {
                val connection = payload as IpcConnection
                val requestId = (owner as IpcRequest).requestId
                synchronized(connection) {
                    val request = connection.pendingRequests.get(requestId) as IpcRequest?
                    if (request != null) {
                        Log.w("MessengerIpcClient", "Timing out request: " + requestId)
                        // The entry is removed before the request fails, so releaseIfIdle sees the
                        // map without it.
                        connection.pendingRequests.remove(requestId)
                        request.fail(RemoteRequestException("Timed out waiting for response", null))
                        connection.releaseIfIdle()
                    }
                }
            }
            // Kind 6 resumes owner with payload as the handler target; payload may be null.
            6 -> (owner as ConditionsXmlHandler<*>).resumeWithHandler(payload as HandlerTarget?)
            // Kind 7 advances a swipe settle. While continueSettling() returns true, this same
            // instance is posted for the next animation frame; once settling stops, onDismiss is
            // called only when dismiss is set and a listener exists.
            7 -> {
                val dragHelper = (owner as SwipeDismissBehavior<*>).viewDragHelper
                if (dragHelper != null && dragHelper.continueSettling()) {
                    (payload as View).postOnAnimation(this)
                } else if (dismiss) {
                    (owner as SwipeDismissBehavior<*>).listener?.onDismiss(payload as View)
                }
            }
            // Kind 8 runs tasks for a BoundedDispatcher, fetching each next task with nextTask()
            // and storing it in payload before the next pass.
            8 -> {
                val boundedDispatcher = owner as BoundedDispatcher
                val dispatcher = boundedDispatcher.dispatcher
                var ranCount = 0
                do {
                    try {
                        (payload as Runnable).run()
                    } catch (e: Throwable) {
                        // A throwing task is reported to the exception handler with an empty
                        // context, and the loop moves on to the next task.
                        ExceptionHandlers.handleException(EmptyContext, e)
                    }
                    // An empty queue ends the chain without redispatching.
                    val next = boundedDispatcher.nextTask() ?: return
                    payload = next
                } while (++ranCount < 16 || !dispatcher.isDispatchNeeded(boundedDispatcher))
                dispatcher.dispatch(boundedDispatcher, this)
            }
            // Kind 9 is the serial executor worker.
            9 -> try {
                drainTaskQueue()
            } catch (e: Error) {
                synchronized((owner as SerialExecutor).queue) {
                    (owner as SerialExecutor).workerRunningState = 1
                }
                throw e
            }
            // Kind 10 delivers owner as the typeface to the holder's callback; owner may be null,
            // and nothing happens when the holder has no callback.
            10 -> {
                val holder = payload as FontCallbackHolder
                val typeface = owner as Typeface?
                val callback = holder.callback as TypefaceCallback?
                if (callback != null) {
                    callback.onTypefaceReady(typeface)
                }
            }
            // Kind 11 hands owner, possibly null, to the consumer stored in payload.
            11 -> (payload as ValueConsumer<Any?>).accept(owner)
            // Kind 12 bridges a finished future to a continuation. A cancelled future cancels the
            // continuation; otherwise the value or the failure's cause resumes it.
            12 -> {
                val continuation = owner as ConditionsXmlHandler<Any?>
                val future = payload as ObservableFuture<*>
                if (future.isCancelled) {
                    continuation.cancel(null)
                    return
                }
                try {
                    var interrupted = false
                    var value: Any? = null
                    try {
                        // Retries get() after each InterruptedException until a value arrives,
                        // then restores the interrupt flag in finally if any interrupt was
                        // swallowed.
                        while (true) {
                            try {
                                value = future.get()
                                break
                            } catch (e: InterruptedException) {
                                interrupted = true
                            }
                        }
                    } finally {
                        if (interrupted) {
                            Thread.currentThread().interrupt()
                        }
                    }
                    continuation.resumeWith(Result.success(value))
                } catch (e: ExecutionException) {
                    // The ExecutionException is unwrapped, so the continuation fails with the
                    // task's own exception.
                    val cause = e.cause!!
                    continuation.resumeWith(Result.failure(cause))
                }
            }
            // Kind 13 reports a completed future to a listener. An ExecutionException is reported
            // through its cause, and any other Throwable from getDone is reported as-is.
            13 -> {
                val listener = owner as FutureListener<Any?>
                val future = payload as Future<*>
                val value: Any?
                try {
                    value = Helpers.getDone(future)
                } catch (e: ExecutionException) {
                    listener.onFailure(e.cause)
                    return
                } catch (e: Throwable) {
                    listener.onFailure(e)
                    return
                }
                listener.onSuccess(value)
            }
            // Kind 14 waits for recover animations to end before applying swipe state; it stops
            // without posting again when the list is detached, the animation was overridden, or
            // the holder has no adapter position (-1).
            14 -> {
                val recoverAnimation = payload as RecoverAnimation
                val viewHolder = recoverAnimation.viewHolder
                val touchHelper = owner as ItemTouchController
                val recyclerView = touchHelper.recyclerView
                if (recyclerView != null && recyclerView.isAttachedToWindow && !recoverAnimation.overridden &&
                    viewHolder.adapterPosition != -1
                ) {
                    val itemAnimator = touchHelper.recyclerView.itemAnimator
                    // While the item animator is running, or any recover animation has not ended
                    // (the break below), this instance is posted to the RecyclerView again to
                    // retry.
                    if (itemAnimator == null || !itemAnimator.isRunning()) {
                        val recoverAnimations = touchHelper.recoverAnimations
                        val size = recoverAnimations.size
                        var index = 0
                        while (true) {
                            if (index >= size) {
                                val swipeCallback = touchHelper.callback as app.mapui.SwipeToDeleteCallback
                                val buttonsByPosition = swipeCallback.buttonsCache
                                val swipedPosition = viewHolder.adapterPosition
                                val previousPosition = swipeCallback.swipePosition
                                // When a different row is swiped, the previously swiped position
                                // is queued in pendingDeletions before swipePosition moves to the
                                // new row.
                                if (previousPosition != swipedPosition) {
                                    swipeCallback.pendingDeletions.add(Integer.valueOf(previousPosition))
                                }
                                swipeCallback.swipePosition = swipedPosition
                                // Buttons cached for the swiped position become the active set;
                                // without an entry, the current buttons are cleared. The cache is
                                // emptied in either case.
                                if (buttonsByPosition.containsKey(swipedPosition)) {
                                    swipeCallback.buttons = buttonsByPosition.get(swipeCallback.swipePosition) as List<*>
                                } else {
                                    swipeCallback.buttons.clear()
                                }
                                buttonsByPosition.clear()
                                // The threshold grows with the button count, for example 3 buttons
                                // give 3 × 0.5 × 200 = 300.
                                swipeCallback.swipeThreshold = swipeCallback.buttons.size * 0.5f * 200.0f
                                swipeCallback.processPendingDeletions()
                                return
                            }
                            if (!(recoverAnimations.get(index) as RecoverAnimation).ended) {
                                break
                            }
                            index++
                        }
                    }
                    touchHelper.recyclerView.post(this)
                }
            }
            // Kind 15 logs the work spec id and hands payload to the tracker's scheduler.
            15 -> {
                val workLog = WorkLog.get()
                val tag = DelayedScheduleTracker.TAG
                val workSpec = payload as WorkSpecRecord
                workLog.debug(tag, "Scheduling work " + workSpec.id)
                (owner as DelayedScheduleTracker).scheduler.schedule(workSpec)
            }
            // Kind 16 replaces the contacts, possibly with null, then broadcasts the update.
            16 -> {
                ((owner as NotificationHelper).payload as ContactsManager).contacts = payload as JsonObject?
                AppManager.sendEvent(ContactsManager.contactsUpdatedAction)
            }
            // Kinds 17, 18 and 20 route an IOException, the HTTP status code of a Response, or
            // another Exception to the callback held by owner.
            17 -> ((owner as ResultHolder).callback as HttpCallback).onFailure(payload as IOException?)
            18 -> ((owner as ResultHolder).callback as HttpCallback).onHttpError((payload as Response).code)
            // Kind 19 delivers payload to onSuccess; an exception thrown there is sent to
            // onFailure on the same callback.
            19 -> {
                val imageLoadCallback = (owner as ResultHolder).callback as HttpCallback
                try {
                    imageLoadCallback.onSuccess(payload)
                } catch (e: Exception) {
                    imageLoadCallback.onFailure(e)
                }
            }
            20 -> ((owner as ResultHolder).callback as HttpCallback).onFailure(payload as Exception?)
            // Kind 21 reports a leaderboard IO failure. The optional callback always gets a
            // generic connection error first.
            21 -> {
                val resultCallback = payload as ResultCallback?
                if (resultCallback != null) {
                    resultCallback.onResult(null, DateUtils.makeError("Connection Error", "Cannot connect to server"))
                }
                // With the network available and a non-SSL error, a leaderboard error notification
                // carrying the exception message is sent and the toast is skipped; SSL errors and
                // offline cases fall through to the toast.
                if (AppManager.isNetworkAvailable()) {
                    val error = owner as IOException
                    if (error !is SSLException) {
                        val reported = DateUtils.makeError("Leaderboard Error", error.message)
                        AppManager.sendNotification(LeaderboardManager.leaderErrorAction, -1, reported)
                        return
                    }
                }
                AppManager.showToast(0, "There Is No Internet Connection")
            }
            22 -> updateHomeTileState()
            // Kind 23 stores the push history array, possibly null, in the callback's second
            // value, broadcasts the update, then records the current time as lastPushTime.
            23 -> {
                val multiModeCallback = owner as MultiModeCallback
                (multiModeCallback.second as PushManager).tagSets = payload as JsonArray?
                AppManager.sendEvent(PushManager.pushHistoryAction)
                (multiModeCallback.second as PushManager).lastPushTime = Date()
            }
            // Kind 24 handles an upload status reply; urls without "uploads" are ignored.
            24 -> {
                val request = owner as UploadCallback
                if (request.url.contains("uploads")) {
                    val status = (payload as JsonObject).getString("status")
                    // While still processing, the spinner stays up and the same delayed task used
                    // by updateStravaData is posted again after 4000 ms; any other status hides
                    // the spinner, and only the "ready" status shows a toast.
                    if ("Your activity is still being processed." == status) {
                        val stravaUploader = request.handler
                        AppManager.showSpinner("")
                        AppManager.mainHandler.postDelayed(androidx.lifecycle.z_2(stravaUploader, 29), 4000L)
                    } else {
                        AppManager.showSpinner(null)
                        if ("Your activity is ready." == status) {
                            Toast.makeText(AppManager.appContext, "Strava Activity Posted", 0).show()
                        }
                    }
                }
            }
            25 -> updateStravaData()
            26 -> routeMessage()
            27 -> flushPending()
            28 -> fetchInstallReferrer()
            else -> {
                // Every kind without its own branch runs measurement start-up on the worker
                // thread: owner is the ReceiverService and payload holds the init parameters. Each
                // component is created and registered, then initialized in a fixed order.
                val uninitialized = ConsentStatus.UNINITIALIZED
                val scion = owner as ReceiverService
                val initArgs = payload as InitParams
                val scheduler = scion.scheduler
                val logger = scion.logger
                val prefs = scion.prefs
                val utils = scion.utils
                ReceiverService.checkInitialized(scheduler)
                scheduler.checkOnWorkerThread()
                val config = scion.config
                // Storage, app identity, network monitor and service bridge are each constructed,
                // registered and stored on the scion before any later step reads them.
                val storage = StorageComponent(scion)
                storage.initialize()
                scion.storage = storage
                val deferredParams = initArgs.initParams
                // Without deferred params, the deferred version passed to AppIdentity is 0.
                val deferredVersion = if (deferredParams == null) 0L else deferredParams.zza
                val appIdentity = AppIdentity(scion, initArgs.dynamiteVersion, deferredVersion)
                appIdentity.register()
                scion.appIdentity = appIdentity
                val networkMonitor = NetworkMonitor(scion)
                networkMonitor.register()
                scion.networkMonitor = networkMonitor
                val serviceBridge = ServiceBridge(scion)
                serviceBridge.register()
                scion.serviceBridge = serviceBridge

                // Utilities
                val utilsInitialized = utils.initialized
                val utilsScion = utils.scion as ReceiverService
                // Each component below refuses a second initialization with IllegalStateException
                // and increments initializedCount once it succeeds; that counter is compared with
                // componentCount further down.
                if (utilsInitialized) {
                    throw IllegalStateException("Can't initialize twice")
                }
                utils.checkOnWorkerThread()
                val random: Random = SecureRandom()
                var nextLong = random.nextLong()
                // A zero from SecureRandom is drawn once more; a second zero only logs a caution,
                // and that value is still stored as the seed.
                if (nextLong == 0L) {
                    nextLong = random.nextLong()
                    if (nextLong == 0L) {
                        val utilsLogger = (utils.scion as ReceiverService).logger
                        ReceiverService.checkInitialized(utilsLogger)
                        utilsLogger.caution.log("Utils falling back to Random for random id")
                    }
                }
                utils.randomSeed.set(nextLong)
                utilsScion.initializedCount.incrementAndGet()
                utils.initialized = true

                // Preferences
                if (prefs.initialized) {
                    throw IllegalStateException("Can't initialize twice")
                }
                // Preferences open a private shared-preferences file before any later step reads
                // or writes through prefs.
                prefs.preferences = (prefs.scion as ReceiverService).context
                    .getSharedPreferences("com.google.android.gms.measurement.prefs", 0)
                // The stored flag is read before it is written, so hasBeenOpened is false only on
                // the first start and the write happens only then.
                prefs.hasBeenOpened = prefs.preferences.getBoolean("has_been_opened", false)
                if (!prefs.hasBeenOpened) {
                    val editor = prefs.preferences.edit()
                    editor.putBoolean("has_been_opened", true)
                    editor.apply()
                }
                // Negative sample intervals are clamped, for example -5 becomes 0.
                prefs.healthMonitor = HealthMonitor(
                    prefs,
                    Math.max(0L, Flags.MONITOR_SAMPLE_INTERVAL.get(null) as Long)
                )
                (prefs.scion as ReceiverService).initializedCount.incrementAndGet()
                prefs.initialized = true

                // App identity
                val identity = scion.appIdentity
                // Collects package name, installer, version and label into the identity; every
                // lookup failure falls back to placeholder values and is logged.
                if (identity.initialized) {
                    throw IllegalStateException("Can't initialize twice")
                }
                val emptyAppId = ""
                val identityScion = identity.scion as ReceiverService
                val versionLogger = identityScion.logger
                val identityLogger = identityScion.logger
                ReceiverService.checkInitialized(versionLogger)
                versionLogger.verbose.logValues(
                    "sdkVersion bundled with app, dynamiteVersion",
                    identity.sdkVersion,
                    identity.dynamiteVersion
                )
                val context = identityScion.context
                val packageName = context.packageName
                val packageManager = context.packageManager
                var installer: String?
                var appName: String
                var versionCode: Int
                var versionName: String?
                if (packageManager == null) {
                    // Without a PackageManager, all identity fields get placeholders, and
                    // versionCode is Int.MIN_VALUE.
                    ReceiverService.checkInitialized(identityLogger)
                    identityLogger.error.logValue(
                        AppLogger.safeAppId(packageName),
                        "PackageManager is null, app identity information might be inaccurate. appId"
                    )
                    appName = "Unknown"
                    versionName = "Unknown"
                    installer = "unknown"
                    versionCode = Int.MIN_VALUE
                } else {
                    // versionName is preset so that it keeps "Unknown" when the package lookup
                    // throws NameNotFoundException below.
                    versionName = "Unknown"
                    try {
                        installer = packageManager.getInstallerPackageName(packageName)
                    } catch (e: IllegalArgumentException) {
                        ReceiverService.checkInitialized(identityLogger)
                        identityLogger.error.logValue(
                            AppLogger.safeAppId(packageName),
                            "Error retrieving app installer package name. appId"
                        )
                        installer = "unknown"
                    }
                    // A null installer becomes "manual_install", one installer package name is
                    // stored as an empty string, and any other name is kept.
                    if (installer == null) {
                        installer = "manual_install"
                    } else if ("com.android.vending" == installer) {
                        installer = ""
                    }
                    try {
                        val packageInfo = packageManager.getPackageInfo(context.packageName, 0)
                        if (packageInfo == null) {
                            versionCode = Int.MIN_VALUE
                            appName = "Unknown"
                            versionName = "Unknown"
                        } else {
                            // An empty application label falls back to "Unknown".
                            val applicationLabel = packageManager.getApplicationLabel(packageInfo.applicationInfo!!)
                            appName = if (!TextUtils.isEmpty(applicationLabel)) applicationLabel.toString() else "Unknown"
                            versionName = packageInfo.versionName
                            versionCode = packageInfo.versionCode
                        }
                    } catch (e: PackageManager.NameNotFoundException) {
                        appName = "Unknown"
                        ReceiverService.checkInitialized(identityLogger)
                        identityLogger.error.logValues(
                            "Error retrieving package info. appId, appName",
                            AppLogger.safeAppId(packageName),
                            appName
                        )
                        versionCode = Int.MIN_VALUE
                    }
                }
                identity.packageName = packageName
                identity.installerPackage = installer
                identity.appVersion = versionName
                identity.appVersionCode = versionCode
                identity.appName = appName
                identity.certHash = 0L
                // Logs why collection is on or off for each known state; an unrecognized state
                // also reports an invalid state to the error monitor.
                val state = identityScion.measurementState()
                when (state) {
                    0 -> {
                        ReceiverService.checkInitialized(identityLogger)
                        identityLogger.verbose.log("App measurement collection enabled")
                    }
                    1 -> {
                        ReceiverService.checkInitialized(identityLogger)
                        identityLogger.info.log("App measurement deactivated via the manifest")
                    }
                    3 -> {
                        ReceiverService.checkInitialized(identityLogger)
                        identityLogger.info.log("App measurement disabled by setAnalyticsCollectionEnabled(false)")
                    }
                    4 -> {
                        ReceiverService.checkInitialized(identityLogger)
                        identityLogger.info.log("App measurement disabled via the manifest")
                    }
                    6 -> {
                        ReceiverService.checkInitialized(identityLogger)
                        identityLogger.warning.log("App measurement deactivated via resources. This method is being deprecated. Please refer to https://firebase.google.com/support/guides/disable-analytics")
                    }
                    7 -> {
                        ReceiverService.checkInitialized(identityLogger)
                        identityLogger.info.log("App measurement disabled via the global data collection setting")
                    }
                    8 -> {
                        ReceiverService.checkInitialized(identityLogger)
                        identityLogger.info.log("App measurement disabled due to denied storage consent")
                    }
                    else -> {
                        ReceiverService.checkInitialized(identityLogger)
                        identityLogger.info.log("App measurement disabled")
                        ReceiverService.checkInitialized(identityLogger)
                        identityLogger.errorMonitor.log("Invalid scion state in identity")
                    }
                }
                identity.googleAppId = ""
                // An IllegalStateException while reading the app id is logged, and googleAppId
                // keeps the value set just above.
                try {
                    val googleAppId = GoogleAppIdReader.read(context, identityScion.customAppId)
                    identity.googleAppId = if (!TextUtils.isEmpty(googleAppId)) googleAppId else emptyAppId
                    if (state == 0) {
                        ReceiverService.checkInitialized(identityLogger)
                        identityLogger.verbose.logValues(
                            "App measurement enabled for app package, google app id",
                            identity.packageName,
                            identity.googleAppId
                        )
                    }
                } catch (e: IllegalStateException) {
                    ReceiverService.checkInitialized(identityLogger)
                    identityLogger.error.logValues(
                        "Fetching Google App Id failed with exception. appId",
                        AppLogger.safeAppId(packageName),
                        e
                    )
                }
                identity.safelistedEvents = null
                val identityConfig = identityScion.config
                val configScion = identityConfig.scion as ReceiverService
                com.google.android.gms.common.internal.k0.e("analytics.safelisted_events")
                // The safelist comes from a string-array resource whose id is read from the
                // metadata key; missing metadata, a missing key or a missing resource all leave it
                // null.
                val metadata = identityConfig.loadMetadata()
                val resourceId: Int?
                if (metadata == null) {
                    val metadataLogger = configScion.logger
                    ReceiverService.checkInitialized(metadataLogger)
                    metadataLogger.error.log("Failed to load metadata: Metadata bundle is null")
                    resourceId = null
                } else if (metadata.containsKey("analytics.safelisted_events")) {
                    resourceId = metadata.getInt("analytics.safelisted_events")
                } else {
                    resourceId = null
                }
                var safelisted: List<String>? = null
                if (resourceId != null) {
                    try {
                        val stringArray = configScion.context.resources.getStringArray(resourceId)
                        safelisted = if (stringArray != null) Arrays.asList(*stringArray) else null
                    } catch (e: Resources.NotFoundException) {
                        val resourceLogger = configScion.logger
                        ReceiverService.checkInitialized(resourceLogger)
                        resourceLogger.error.logValue(e, "Failed to load string array from metadata: resource not found")
                        safelisted = null
                    }
                }
                // The list is kept only when it is missing or every entry is a valid event name.
                var keepSafelist = true
                if (safelisted != null) {
                    // An empty list is dropped with a warning; for a list like ["a", "?bad"], the
                    // first invalid name drops the whole list.
                    if (safelisted.isEmpty()) {
                        ReceiverService.checkInitialized(identityLogger)
                        identityLogger.warning.log("Safelisted event list is empty. Ignoring")
                        keepSafelist = false
                    } else {
                        for (eventName in safelisted) {
                            val eventUtils = identityScion.utils
                            ReceiverService.checkPresent(eventUtils)
                            if (!eventUtils.isValidName("safelisted event", eventName)) {
                                keepSafelist = false
                                break
                            }
                        }
                    }
                }
                if (keepSafelist) {
                    identity.safelistedEvents = safelisted
                }
                if (packageManager != null) {
                    // Instant-app detection runs only when a PackageManager exists; otherwise the
                    // flag is 0.
                    identity.instantAppFlag = if (InstantAppCheck.isInstantApp(context)) 1 else 0
                } else {
                    identity.instantAppFlag = 0
                }
                (identity.scion as ReceiverService).initializedCount.incrementAndGet()
                identity.initialized = true

                // Upload job scheduler
                val uploadScheduler = UploadJobScheduler(scion)
                uploadScheduler.register()
                scion.uploadScheduler = uploadScheduler
                // The upload scheduler is registered on the scion before its guard check, then
                // caches the job scheduler service, which may be null.
                if (uploadScheduler.initialized) {
                    throw IllegalStateException("Can't initialize twice")
                }
                uploadScheduler.jobScheduler = (uploadScheduler.scion as ReceiverService).context
                    .getSystemService("jobscheduler") as JobScheduler?
                (uploadScheduler.scion as ReceiverService).initializedCount.incrementAndGet()
                uploadScheduler.initialized = true

                ReceiverService.checkInitialized(logger)
                val debugChannel = logger.debug
                val infoChannel = logger.info
                val verboseChannel = logger.verbose
                val errorChannel = logger.error
                // Settings are loaded before the logging and debug-app check that read the config.
                config.loadSettings()
                infoChannel.logValue(133005L, "App measurement initialized, version")
                ReceiverService.checkInitialized(logger)
                infoChannel.log("To enable debug logging run: adb shell setprop log.tag.FA VERBOSE")
                val debugAppId = appIdentity.debugAppId()
                // The hint shown depends on whether the identity's debug app id matches
                // config.debugApp.
                if (utils.isDebugApp(debugAppId, config.debugApp)) {
                    ReceiverService.checkInitialized(logger)
                    infoChannel.log("Faster debug mode event logging enabled. To disable, run:\n  adb shell setprop debug.firebase.analytics.app .none.")
                } else {
                    ReceiverService.checkInitialized(logger)
                    infoChannel.log(
                        "To enable faster debug mode event logging run:\n  adb shell setprop debug.firebase.analytics.app "
                            .plus(debugAppId.toString())
                    )
                }
                ReceiverService.checkInitialized(logger)
                debugChannel.log("Debug-level message logging enabled")
                val expectedCount = scion.componentCount
                val initializedCount = scion.initializedCount
                // A gap between componentCount and the number of successful initializations is
                // logged but does not stop start-up.
                if (expectedCount != initializedCount.get()) {
                    ReceiverService.checkInitialized(logger)
                    errorChannel.logValues("Not all components initialized", scion.componentCount, initializedCount.get())
                }
                scion.started = true
                val startTime = scion.startTime
                val analyticsStorage = ConsentType.ANALYTICS_STORAGE
                val events = scion.events
                val workerScheduler = scion.scheduler
                ReceiverService.checkInitialized(workerScheduler)
                workerScheduler.checkOnWorkerThread()
                ReceiverService.checkAvailable(scion.uploadScheduler)
                // Upload eligibility and the trigger API state decide whether the app receiver is
                // registered.
                val uploadEligibility = scion.uploadScheduler.uploadEligibility()
                zzqp.zza()
                val triggersEnabled = config.isEnabled(null, Flags.TRIGGER_URIS)
                val clientUploadEligible = uploadEligibility == zzin.CLIENT_UPLOAD_ELIGIBLE
                var triggerApiAvailable = false
                if (triggersEnabled) {
                    utils.checkOnWorkerThread()
                    if (utils.measurementApiState() == 1L) {
                        triggerApiAvailable = true
                    }
                }
                // The receiver listens for both actions when either the trigger API is available
                // or client upload is eligible; an upload is scheduled only in the eligible case.
                if (triggerApiAvailable || clientUploadEligible) {
                    utils.checkOnWorkerThread()
                    val filter = IntentFilter()
                    filter.addAction("com.google.android.gms.measurement.TRIGGERS_AVAILABLE")
                    filter.addAction("com.google.android.gms.measurement.BATCHES_AVAILABLE")
                    val receiver = MeasurementTriggerReceiver(utilsScion)
                    ReceiverRegistrar.register(utilsScion.context, receiver, filter)
                    val receiverLogger = utilsScion.logger
                    ReceiverService.checkInitialized(receiverLogger)
                    receiverLogger.debug.log("Registered app receiver")
                    if (clientUploadEligible) {
                        ReceiverService.checkAvailable(scion.uploadScheduler)
                        scion.uploadScheduler.scheduleUpload(Flags.UPLOAD_JOB_DELAY.get(null) as Long)
                    }
                }

                // Consent defaults
                val instanceIdPref = prefs.cachedInstanceId
                // Consent is resolved from the stored settings, manifest defaults and the app id;
                // the chosen settings are then passed to initConsent.
                val storedConsent = prefs.loadConsent()
                val consentSource = storedConsent.source
                val adStorageDefault = config.getConsentDefault("google_analytics_default_allow_ad_storage", false)
                val analyticsDefault = config.getConsentDefault("google_analytics_default_allow_analytics_storage", false)
                var appliedConsent: ConsentSettings?
                if ((adStorageDefault != uninitialized || analyticsDefault != uninitialized) &&
                    ConsentSettings.isHigherPriority(-10, prefs.sharedPrefs().getInt("consent_source", 100))
                ) {
                    // When the manifest sets either storage default and -10 ranks above the stored
                    // consent_source (100 when absent), both defaults are applied with source -10.
                    val consentMap = EnumMap<ConsentType, ConsentStatus>(ConsentType::class.java)
                    consentMap.put(ConsentType.AD_STORAGE, adStorageDefault)
                    consentMap.put(analyticsStorage, analyticsDefault)
                    appliedConsent = ConsentSettings(consentMap, -10)
                } else {
                    // Otherwise, when an app id exists and the stored source is 0, 10, 30 or 40,
                    // consent is reset to an empty source -10 setting with the flag false, and the
                    // stored consent is used afterwards.
                    if (!TextUtils.isEmpty(scion.identity().gmpAppId()) &&
                        (consentSource == 0 || consentSource == 30 || consentSource == 10 || consentSource == 40)
                    ) {
                        ReceiverService.checkComponent(events)
                        events.setConsent(ConsentSettings(-10), false)
                    }
                    appliedConsent = null
                }
                if (appliedConsent != null) {
                    ReceiverService.checkComponent(events)
                    events.setConsent(appliedConsent, true)
                } else {
                    appliedConsent = storedConsent
                }
                ReceiverService.checkComponent(events)
                val eventsScion = events.scion as ReceiverService
                events.initConsent(appliedConsent)
                prefs.checkOnWorkerThread()
                val dmaSource = DmaSettings.parse(prefs.sharedPrefs().getString("dma_consent_settings", null)).source
                // The ad personalization default is only logged here and not applied.
                val adPersonalization = config.getConsentDefault("google_analytics_default_allow_ad_personalization_signals", true)
                if (adPersonalization != uninitialized) {
                    ReceiverService.checkInitialized(logger)
                    verboseChannel.logValue(adPersonalization, "Default ad personalization consent from Manifest")
                }
                val adUserData = config.getConsentDefault("google_analytics_default_allow_ad_user_data", true)
                // The ad user data default is applied when set and -10 ranks above the stored DMA
                // source; otherwise an app id with source 0 or 30 resets DMA consent to empty.
                if (adUserData != uninitialized && ConsentSettings.isHigherPriority(-10, dmaSource)) {
                    ReceiverService.checkComponent(events)
                    val dmaMap = EnumMap<ConsentType, ConsentStatus>(ConsentType::class.java)
                    dmaMap.put(ConsentType.AD_USER_DATA, adUserData)
                    events.setDmaConsent(DmaSettings(dmaMap, -10, null, null), true)
                } else if (!TextUtils.isEmpty(scion.identity().gmpAppId()) && (dmaSource == 0 || dmaSource == 30)) {
                    ReceiverService.checkComponent(events)
                    events.setDmaConsent(DmaSettings(null as Boolean?, -10, null as Boolean?, null as String?), true)
                } else if (TextUtils.isEmpty(scion.identity().gmpAppId()) && deferredParams != null) {
                    val extras = deferredParams.zzd
                    if (extras != null && ConsentSettings.isHigherPriority(30, dmaSource)) {
                        val fromBundle = DmaSettings.fromBundle(30, extras)
                        // Applied only when at least one status was actually set.
                        for (status in fromBundle.statuses.values) {
                            if (status != uninitialized) {
                                ReceiverService.checkComponent(events)
                                events.setDmaConsent(fromBundle, true)
                                break
                            }
                        }
                    }
                }
                val tcfEnabled = config.getFlag("google_analytics_tcf_data_enabled")
                // TCF handling runs unless the config explicitly returns false; a missing value
                // counts as enabled.
                if (tcfEnabled == null || tcfEnabled) {
                    ReceiverService.checkInitialized(logger)
                    debugChannel.log("TCF client enabled.")
                    ReceiverService.checkComponent(events)
                    events.checkOnWorkerThread()
                    val eventsLogger = eventsScion.logger
                    ReceiverService.checkInitialized(eventsLogger)
                    eventsLogger.debug.log("Register tcfPrefChangeListener.")
                    // The listener and its task are created only once, then registered on the TCF
                    // preferences and followed by a refresh.
                    if (events.tcfListener == null) {
                        events.tcfTask = ScionTask(events, eventsScion, 2)
                        events.tcfListener = TcfPrefListener(events)
                    }
                    val scionPrefs = eventsScion.prefs
                    ReceiverService.checkPresent(scionPrefs)
                    scionPrefs.tcfPrefs().registerOnSharedPreferenceChangeListener(events.tcfListener)
                    ReceiverService.checkComponent(events)
                    events.refreshTcfData()
                }
                val firstOpenTime = prefs.firstOpenTime
                // The first open time is persisted only when none is stored, using the scion's
                // start time.
                if (firstOpenTime.get() == 0L) {
                    ReceiverService.checkInitialized(logger)
                    verboseChannel.logValue(startTime, "Persisting first open")
                    firstOpenTime.set(startTime)
                }
                ReceiverService.checkComponent(events)
                val previewChecker = events.previewChecker
                // Stored preview data is cleared only when preview is both enabled and active.
                if (previewChecker.isPreviewEnabled() && previewChecker.isPreviewActive()) {
                    val previewPrefs = previewChecker.scion.prefs
                    ReceiverService.checkPresent(previewPrefs)
                    previewPrefs.previewData.set(null)
                }
                // When measurement is not ready but enabled, missing permissions and component
                // registrations are logged and uploading is reported as impossible; when disabled,
                // nothing is logged here.
                if (!scion.isMeasurementReady()) {
                    if (scion.isEnabled()) {
                        if (!utils.hasPermission("android.permission.INTERNET")) {
                            ReceiverService.checkInitialized(logger)
                            errorChannel.log("App is missing INTERNET permission")
                        }
                        if (!utils.hasPermission("android.permission.ACCESS_NETWORK_STATE")) {
                            ReceiverService.checkInitialized(logger)
                            errorChannel.log("App is missing ACCESS_NETWORK_STATE permission")
                        }
                        val appContext = scion.context
                        // The receiver and service registration checks are skipped for instant-app
                        // callers and package-side configs.
                        if (!AppWrappers.forContext(appContext).isCallerInstantApp() && !config.isPackageSide()) {
                            if (!MeasurementUtils.isReceiverEnabled(appContext)) {
                                ReceiverService.checkInitialized(logger)
                                errorChannel.log("AppMeasurementReceiver not registered/enabled")
                            }
                            if (!MeasurementUtils.isServiceEnabled(appContext)) {
                                ReceiverService.checkInitialized(logger)
                                errorChannel.log("AppMeasurementService not registered/enabled")
                            }
                        }
                        ReceiverService.checkInitialized(logger)
                        errorChannel.log("Uploading is not possible. App measurement disabled")
                    }
                } else {
                    // With an app id, a change from the stored non-empty id wipes the stored
                    // measurement preferences before the new id is saved.
                    if (!TextUtils.isEmpty(scion.identity().gmpAppId())) {
                        val currentAppId = scion.identity().gmpAppId()
                        prefs.checkOnWorkerThread()
                        val storedAppId = prefs.sharedPrefs().getString("gmp_app_id", null)
                        val currentEmpty = TextUtils.isEmpty(currentAppId)
                        val storedEmpty = TextUtils.isEmpty(storedAppId)
                        if (!currentEmpty && !storedEmpty) {
                            com.google.android.gms.common.internal.k0.h(currentAppId)
                            if (currentAppId != storedAppId) {
                                ReceiverService.checkInitialized(logger)
                                infoChannel.log("Rechecking which service to use due to a GMP App Id change")
                                prefs.checkOnWorkerThread()
                                prefs.checkOnWorkerThread()
                                // Only measurement_enabled survives the clear; it is read first
                                // and written back if it existed.
                                val measurementEnabled: Boolean?
                                if (prefs.sharedPrefs().contains("measurement_enabled")) {
                                    measurementEnabled = prefs.sharedPrefs().getBoolean("measurement_enabled", true)
                                } else {
                                    measurementEnabled = null
                                }
                                val editor = prefs.sharedPrefs().edit()
                                editor.clear()
                                editor.apply()
                                if (measurementEnabled != null) {
                                    prefs.checkOnWorkerThread()
                                    val enabledEditor = prefs.sharedPrefs().edit()
                                    enabledEditor.putBoolean("measurement_enabled", measurementEnabled)
                                    enabledEditor.apply()
                                }
                                // After the wipe, analytics data is reset, the service connection
                                // is rebuilt, the first open time restarts at startTime, and the
                                // cached instance id is dropped.
                                scion.dataStore().resetAnalyticsData()
                                scion.serviceBridge.clearConnection()
                                scion.serviceBridge.reconnect()
                                firstOpenTime.set(startTime)
                                instanceIdPref.set(null)
                            }
                        }
                        val appId = scion.identity().gmpAppId()
                        prefs.checkOnWorkerThread()
                        val editor = prefs.sharedPrefs().edit()
                        editor.putString("gmp_app_id", appId)
                        editor.apply()
                    }
                    // The instance id is cleared when analytics storage is not granted, before
                    // events receive the cached value.
                    if (!prefs.loadConsent().isGranted(analyticsStorage)) {
                        instanceIdPref.set(null)
                    }
                    ReceiverService.checkComponent(events)
                    val cachedInstanceId = instanceIdPref.get()
                    events.appInstanceId.set(cachedInstanceId)
                    // If the remote config class is absent, any stored rollout ids are cleared
                    // with a caution.
                    try {
                        utilsScion.context.classLoader.loadClass("com.google.firebase.remoteconfig.FirebaseRemoteConfig")
                    } catch (e: ClassNotFoundException) {
                        val rolloutIds = prefs.rolloutIds
                        if (!TextUtils.isEmpty(rolloutIds.get())) {
                            ReceiverService.checkInitialized(logger)
                            logger.caution.log("Remote config removed with active feature rollouts")
                            rolloutIds.set(null)
                        }
                    }
                    if (!TextUtils.isEmpty(scion.identity().gmpAppId())) {
                        val enabled = scion.isEnabled()
                        val preferences = prefs.preferences
                        // Deferred collection is set to the opposite of isEnabled() only when
                        // neither the preference nor a config setting exists.
                        if ((preferences == null || !preferences.contains("deferred_analytics_collection")) &&
                            !config.hasDeferredCollectionSetting()
                        ) {
                            prefs.setDeferredCollection(!enabled)
                        }
                        // Collection starts only when enabled; the engagement timer restart, the
                        // instance id fetch and default parameters happen in either case.
                        if (enabled) {
                            ReceiverService.checkComponent(events)
                            events.startCollection()
                        }
                        val sessions = scion.sessions
                        ReceiverService.checkComponent(sessions)
                        sessions.engagementTimer.restart()
                        scion.serviceClient().fetchAppInstanceId(AtomicReference())
                        scion.serviceClient().setDefaultParameters(prefs.dmaSettings.load())
                    }
                }
                zzqp.zza()
                if (config.isEnabled(null, Flags.TRIGGER_URIS)) {
                    utils.checkOnWorkerThread()
                    if (utils.measurementApiState() == 1L) {
                        val bootDelaySeconds = (Flags.BOOT_DELAY_SECONDS.get(null) as Int).toLong()
                        val jitter = Random().nextInt(5000)
                        // The trigger fetch waits until some time after boot, with a floor of 500
                        // ms: for example, 60 s of boot delay, 1200 ms jitter and 30000 ms uptime
                        // give 60000 + 1200 - 30000 = 31200 ms.
                        val delay = Math.max(500L, bootDelaySeconds * 1000L + jitter - SystemClock.elapsedRealtime())
                        if (delay > 500L) {
                            ReceiverService.checkInitialized(logger)
                            verboseChannel.logValue(delay, "Waiting to fetch trigger URIs until some time after boot. Delay in millis")
                        }
                        ReceiverService.checkComponent(events)
                        events.checkOnWorkerThread()
                        // The trigger task is created once and then scheduled with the computed
                        // delay.
                        if (events.triggerTask == null) {
                            events.triggerTask = ScionTask(events, eventsScion, 0)
                        }
                        events.triggerTask.schedule(delay)
                    }
                }
                // Marked only after every start-up step above has finished.
                prefs.firstRunFlag.set(true)
            }
        }
    }

    /**
     * Only kinds 9 and 13 have their own descriptions; every other kind uses Object's default.
     */
    override fun toString(): String {
        when (kind) {
            9 -> {
                // While a task runs, its description is shown; otherwise the executor state is
                // named, and an unknown value prints "null".
                val current = payload as Runnable?
                if (current != null) {
                    return "SequentialExecutorWorker{running=" + current + "}"
                }
                val state = (owner as SerialExecutor).workerRunningState
                val stateName = when (state) {
                    1 -> "IDLE"
                    2 -> "QUEUING"
                    3 -> "QUEUED"
                    4 -> "RUNNING"
                    else -> "null"
                }
                return "SequentialExecutorWorker{state=" + stateName + "}"
            }
            13 -> {
                // Appends a ValueHolder holding the listener to the builder's chain, so the output
                // names the class and its listener.
                val helper = ToStringBuilder(javaClass.simpleName, 26)
                val listener = owner as FutureListener<*>
                val holder = ValueHolder()
                (helper.tail as ValueHolder).next = holder
                helper.tail = holder
                holder.value = listener
                return helper.toString()
            }
            else -> return super.toString()
        }
    }
}
