/*
 * Implements many unrelated callback and driver roles in one class. Each constructor fills the
 * untyped slots first and second with the objects one role needs, and the matching override casts
 * them back. The roles are HTTP response handlers that parse JSON and post results to the main
 * handler, a database driver wrapper that serializes opening under thread and file locks, gzip
 * streaming, a binder task, trigger-URI registration outcomes with retry backoff, stack-trace
 * trimming, a settings cache writer and a block counter. The kind field is read only in
 * onResponse, onFailure and toString. Calling a method on an instance built for another role fails
 * at the first cast.
 */
package app.callbacks

import android.content.Context
import android.os.Bundle
import android.os.IBinder
import android.os.RemoteException
import android.util.Log
import android.view.View
import android.view.WindowInsetsController
import android.widget.Toast
import app.auth.AuthServiceException
import app.auth.AuthUtil
import app.auth.BinderTask
import app.cache.SettingsStore
import app.components.ComponentSource
import app.core.AppManager
import app.core.ProfileManager
import app.core.PushManager
import app.core.QueryRunnable
import app.core.DateUtils
import app.database.ConnectionManager
import app.database.JournalMode
import androidx.appcompat.app.AlertDialog
import app.runnable.DispatchRunnable as PayloadRunnable
import com.google.api.client.http.GZipEncoding
import app.events.EventCallback
import app.host.UnblockHost
import utils.CloseUtils
import json.JsonArray
import json.JsonObject
import app.listeners.DialogClickListener
import app.lock.FileLockGuard
import app.measurement.AsyncResultCallback
import measurement.DelayedTask
import measurement.Flags
import app.measurement.MeasurementLogger
import app.measurement.MeasurementRuntime
import app.measurement.RemoteConfigStore
import app.measurement.TriggerRegistrar
import app.measurement.TriggerUriRecord
import app.settings.SettingsRequestData
import app.solver.StringHelper
import app.solver.Variable
import app.sql.SqlHelper
import app.sqlite.DatabaseConnection
import app.sqlite.DatabaseDriver
import app.stacktrace.FallbackTrimmer
import app.stacktrace.TrimmingStrategy
import app.streams.WrappedOutputStream
import app.tasks.CallableTask
import app.viewcompat.InsetsListener
import app.viewcompat.InsetsSnapshot
import app.window.WindowHost
import app.workers.WorkerGroup
import util.StringUtils
import com.google.android.gms.common.api.internal.i1_2
import com.google.android.gms.common.api.internal.t0_2
import com.google.android.gms.internal.auth.zze
import com.google.android.gms.internal.measurement.zzda
import com.google.android.gms.internal.measurement.zzo
import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import com.google.api.client.util.StreamingContent
import com.google.ar.sceneform.rendering.g1
import com.welriria.BULLER.R
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONObject
import java.io.File
import java.io.FileOutputStream
import java.io.FileWriter
import java.io.IOException
import java.io.OutputStream
import java.nio.channels.FileChannel
import java.util.Date
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference
import java.util.zip.GZIPOutputStream

open class MultiModeCallback : InsetsListener, OnCompleteListener<Void?>, Callback, DatabaseDriver, BinderTask, StreamingContent,
    zzo, EventCallback, AsyncResultCallback<Any?>, SuccessContinuation<Void?, Void?>, TrimmingStrategy {
    /**
     * Chooses the branch taken in onResponse, onFailure and toString; the dedicated constructors
     * fix it to 4, 6, 7, 9, 11, 19 or 21.
     */
    @JvmField
    val kind: Int

    /**
     * First role-specific slot; its type depends entirely on the constructor used and is recovered
     * by casting in each method.
     */
    @JvmField
    var first: Any? = null

    /**
     * Second role-specific slot, cast back the same way as first.
     */
    @JvmField
    var second: Any? = null

    /**
     * Leaves both slots null, so only methods that need no slot data are usable on such an
     * instance.
     */
    constructor(kind: Int) {
        this.kind = kind
    }

    /**
     * Stores the single value in second, leaving first null.
     */
    constructor(a: Any?, kind: Int) {
        this.kind = kind
        this.second = a
    }

    /**
     * Stores a in first and b in second, which is the layout onResponse expects for kind 2 (URL
     * string, then PushManager).
     */
    constructor(a: Any?, b: Any?, kind: Int) {
        this.kind = kind
        this.first = a
        this.second = b
    }

    /**
     * Stores the arguments in reverse order compared with the three-argument constructor: b goes
     * to first and a to second. The Boolean argument is not read.
     */
    constructor(a: Any?, b: Any?, kind: Int, c: Boolean) {
        this.kind = kind
        this.first = b
        this.second = a
    }

    /**
     * Trimmer layout used by trim: the strategy array is in first and a FallbackTrimmer in second,
     * applied last when the result is still too long.
     */
    constructor(strategies: Array<TrimmingStrategy>) {
        kind = 21
        first = strategies
        second = FallbackTrimmer()
    }

    /**
     * Lock-file layout: first holds the path with ".lck" appended, and lockFile later keeps the
     * opened FileChannel in second.
     */
    constructor(prefix: String) {
        kind = 7
        first = "$prefix.lck"
    }

    /**
     * Block-counter layout: first counts outstanding blocks and second is the flag that tryBlock
     * checks before incrementing; host is not stored.
     */
    constructor(host: UnblockHost?) {
        kind = 6
        first = AtomicInteger(0)
        second = AtomicBoolean(false)
    }

    /**
     * Gzip layout for writeTo: the inner content is in first and the encoder in second.
     */
    constructor(content: StreamingContent?, encoder: GZipEncoding) {
        kind = 11
        first = content
        second = encoder
    }

    /**
     * Driver-wrapper layout for open: the delegate driver is in first and the ConnectionManager in
     * second.
     */
    constructor(pm: ConnectionManager?, actual: DatabaseDriver) {
        kind = 4
        this.second = pm
        first = actual
    }

    /**
     * Stores the component source in first and a new empty HashSet in second.
     */
    constructor(packages: ComponentSource) {
        kind = 19
        second = HashSet<Any?>()
        first = packages
    }

    /**
     * Only the insets controller is kept, in first; the window host argument is not stored.
     */
    constructor(c: WindowInsetsController?, f: WindowHost?) {
        kind = 9
        first = c
    }

    /**
     * Streams the inner content through a GZIPOutputStream layered over a WrappedOutputStream
     * around the caller's stream. The close call is required, because GZIPOutputStream writes its
     * trailer only on finish or close, and without it the compressed output would be incomplete.
     */
    override fun writeTo(stream: OutputStream) {
        val encoder = second as GZipEncoding
        val content = first as StreamingContent
        val wrapped = WrappedOutputStream(stream)
        val zipper: OutputStream = GZIPOutputStream(wrapped)
        content.writeTo(zipper)
        zipper.close()
    }

    /**
     * Handles a response by kind. Kind 2 builds push history; every other kind checks a query
     * result. In both branches any Exception or OutOfMemoryError, including a body that does not
     * parse, posts t0_2 with 9 for kind 2 or 10 otherwise, the same codes onFailure uses.
     */
    override fun onResponse(call: Call, response: Response) {
        when (kind) {
            2 -> {
                val url = first as String
                val pushManager = second as PushManager?
                try {
                    // The use block closes the body on every exit, including the early return@use
                    // paths below.
                    response.body!!.use { body ->
                        val root = DateUtils.parseJson(body.string()) as JsonObject?
                        if (!response.isSuccessful) {
                            // The body is parsed before the status check, so an unparsable error
                            // body lands in the outer catch and posts the same t0_2(9).
                            AppManager.mainHandler.post(t0_2(9))
                            return@use
                        }
                        // Only URLs ending in getPushHistory go on to grouping; createMessage only
                        // shows a toast, and any other URL ends here without posting anything.
                        if (!url.endsWith("getPushHistory")) {
                            if (url.endsWith("createMessage")) {
                                Toast.makeText(AppManager.appContext, "Message has been sent", Toast.LENGTH_SHORT).show()
                            }
                            return@use
                        }
                        // Recent entries are grouped into one array per day
                        val days = JsonArray(10)
                        // The first day array is added before any row is read, so days always
                        // holds at least one array, which stays empty when no row qualifies.
                        var currentDay = JsonArray(10)
                        days.add(currentDay)
                        val rows = (root!!.get("response") as JsonObject).get("rows") as JsonArray
                        // Rows are kept only if sent strictly after now minus 14 times
                        // AppManager.ONE_DAY_MS.
                        val cutoff = Date(System.currentTimeMillis() - AppManager.ONE_DAY_MS * 14L)
                        val items = rows.items
                        val size = items.size
                        var groupDate: Date? = null
                        var index = 0
                        // Each row becomes one entry. A failure at any step, such as a missing
                        // field, a bad date or a wrong cast, skips just that row through continue.
                        while (index < size) {
                            val row = items[index] as JsonObject?
                            index++
                            val sendDate: Date
                            val data: JsonObject?
                            val entry: JsonObject
                            val silent: Boolean
                            try {
                                val dateFormat = pushManager!!.dateFormat
                                sendDate = dateFormat.parse(row!!.getString("sendDate"))
                                // A row dated exactly at the cutoff is also skipped, because after
                                // is strict.
                                if (!sendDate.after(cutoff)) {
                                    continue
                                }
                                data = row.get("data") as JsonObject?
                                entry = JsonObject()
                                entry.putValue(sendDate, "date")
                                entry.putValue(row.getBoolean("android_silent"), "silent")
                                // The silent flag is read back from the entry just built rather
                                // than from the row.
                                silent = entry.getBoolean("silent")
                            } catch (e: Exception) {
                                continue
                            }
                            // A silent row gets a title and body only when its data has dataType
                            // -2. A silent row with other dataType values or with null data has no
                            // body, so it is dropped at the final containsKey check.
                            if (silent) {
                                if (data != null) {
                                    val dataType: Int
                                    try {
                                        dataType = data.getInt("dataType")
                                    } catch (e: Exception) {
                                        continue
                                    }
                                    if (dataType == -2) {
                                        try {
                                            entry.putElement(data.get("title"), "title")
                                            entry.putElement(data.get("message"), "body")
                                        } catch (e: Exception) {
                                            continue
                                        }
                                    }
                                }
                            } else {
                                // For a non-silent row the body comes from content: the "default"
                                // string when content is an object, otherwise the first element of
                                // the array. The title comes from android_header.
                                try {
                                    val content = row!!.get("content")
                                    entry.putValue(
                                        if (content is JsonObject) content.getString("default")
                                        else (content as JsonArray).getString(0),
                                        "body"
                                    )
                                    entry.putElement(row.get("android_header"), "title")
                                } catch (e: Exception) {
                                    continue
                                }
                            }
                            val sameDay: Boolean
                            try {
                                entry.putValue(row!!.getString("url"), "url")
                                if (data != null) {
                                    // The local flag is copied only when data exists, so entries
                                    // without data have no "local" key.
                                    entry.putValue(data.getBoolean("isLocalPush"), "local")
                                }
                                // The group date starts at the first row that reaches this point,
                                // which may be a row that is later dropped for having no body.
                                if (groupDate == null) {
                                    groupDate = sendDate
                                }
                                // Grouping compares each row only with the current group date.
                                // Same-day rows therefore share an array only when they are
                                // adjacent: dates Mon, Mon, Tue give [[Mon, Mon], [Tue]], but Mon,
                                // Tue, Mon give three arrays.
                                sameDay = DateUtils.isSameDay(groupDate, sendDate)
                            } catch (e: Exception) {
                                continue
                            }
                            // A new day array is opened before the entry is known to have a body,
                            // so a day array can end up empty.
                            if (!sameDay) {
                                try {
                                    currentDay = JsonArray(10)
                                    days.add(currentDay)
                                    groupDate = sendDate
                                } catch (e: Exception) {
                                    groupDate = sendDate
                                    continue
                                }
                            }
                            try {
                                // Only entries that received a "body" are added; the others are
                                // discarded silently.
                                if (entry.map.containsKey("body")) {
                                    currentDay.add(entry)
                                }
                            } catch (e: Exception) {
                                // the entry is left out
                            }
                        }
                        // The grouped days are handed to the main thread through PayloadRunnable
                        // with code 23, together with this callback.
                        AppManager.mainHandler.post(PayloadRunnable(this, days, 23, false))
                    }
                } catch (e: Exception) {
                    AppManager.mainHandler.post(t0_2(9))
                } catch (e: OutOfMemoryError) {
                    AppManager.mainHandler.post(t0_2(9))
                }
            }
            else -> {
                // For these kinds first must be a JsonObject holding the "query" string that is
                // passed to QueryRunnable.
                try {
                    response.body!!.use { body ->
                        val root = DateUtils.parseJson(body.string()) as JsonObject?
                        val data = root!!.get("data") as JsonObject?
                        if (response.isSuccessful && !root.map.containsKey("errors")) {
                            val query = (first as JsonObject).getString("query")
                            AppManager.mainHandler.post(QueryRunnable(this, query, root, data, response, 0))
                        } else {
                            AppManager.mainHandler.post(i1_2(this, root, response, 3))
                        }
                    }
                } catch (e: Exception) {
                    AppManager.mainHandler.post(t0_2(10))
                } catch (e: OutOfMemoryError) {
                    AppManager.mainHandler.post(t0_2(10))
                }
            }
        }
    }

    /**
     * Interprets the Bundle returned through the binder. A null Bundle becomes an IOException, and
     * a false booleanResult becomes an AuthServiceException carrying the "Error" string. Success
     * returns null, so callers learn only that no exception was thrown.
     */
    override fun execute(binder: IBinder): Any? {
        val bundle = zze.zzb(binder).zzd(first as String?, second as Bundle?)
        if (bundle == null) {
            AuthUtil.logger.warn("Service call returned null.")
            throw IOException("Service unavailable.")
        }
        val error = bundle.getString("Error")
        if (!bundle.getBoolean("booleanResult")) {
            throw AuthServiceException(error)
        }
        return null
    }

    /**
     * Network failures post the same code as parse failures for the same kind: 9 for kind 2 and 10
     * for the rest.
     */
    override fun onFailure(call: Call, e: IOException) {
        when (kind) {
            2 -> AppManager.mainHandler.post(t0_2(9))
            else -> AppManager.mainHandler.post(t0_2(10))
        }
    }

    /**
     * Arrays of at most 1024 frames are returned unchanged.
     */
    override fun trim(elements: Array<StackTraceElement>): Array<StackTraceElement> {
        if (elements.size <= 1024) {
            return elements
        }
        val strategies = first as Array<TrimmingStrategy>
        var trimmed = elements
        // Only index 0 of the strategy array is consulted, because the range holds a single value.
        for (index in 0 until 1) {
            val strategy = strategies[index]
            if (trimmed.size <= 1024) {
                break
            }
            trimmed = strategy.trim(elements)
        }
        // Whatever is still longer than 1024 frames is passed to the FallbackTrimmer kept in
        // second.
        if (trimmed.size > 1024) {
            return (second as FallbackTrimmer).trim(trimmed)
        }
        return trimmed
    }

    /**
     * Opens a connection through the delegate driver while holding a lock, then either runs
     * first-time initialization or applies per-connection settings.
     */
    override fun open(fileName: String): DatabaseConnection {
        val manager = second as ConnectionManager
        var path = fileName
        // The special name ":memory:" is passed through unchanged; any other name is resolved to
        // an absolute path with getDatabasePath.
        if (path != ":memory:") {
            path = manager.configuration.context.getDatabasePath(path).absolutePath
        }
        // A file lock is requested only while the manager is neither configured nor initializing
        // and the database is on disk, which is the open that will run initialization.
        val lockGuard = FileLockGuard(path, !manager.configured && !manager.initializing && path != ":memory:")
        val threadLock = lockGuard.threadLock
        // The thread lock covers the whole open, including initialization, and the finally block
        // at the end always releases it.
        threadLock.lock()
        try {
            val fileLock = lockGuard.fileLock
            if (fileLock != null) {
                try {
                    fileLock.lockFile()
                } catch (e: Throwable) {
                    throw IllegalStateException(
                        "Unable to open database '" + path +
                            "'. Was a proper path / name used in Room's database builder?", e
                    )
                }
            }
            val connection: DatabaseConnection
            try {
                // Guards against re-entry. While initializeDatabase is running, initializing is
                // true, so an open issued from inside initialization throws instead of recursing.
                if (manager.initializing) {
                    throw IllegalStateException("Recursive database initialization detected. Did you try to use the database instance during initialization? Maybe in one of the callbacks?")
                }
                connection = (first as DatabaseDriver).open(path)
                if (!manager.configured) {
                    try {
                        // The flag is reset in finally so a failed initialization does not block
                        // every later open with the recursion error.
                        manager.initializing = true
                        ConnectionManager.initializeDatabase(manager, connection)
                    } finally {
                        manager.initializing = false
                    }
                } else {
                    // Connections opened after configuration get synchronous NORMAL under
                    // write-ahead logging and FULL otherwise, then the common configuration and
                    // the onOpen callback.
                    if (manager.configuration.journalMode == JournalMode.WRITE_AHEAD_LOGGING) {
                        SqlHelper.execute(connection, "PRAGMA synchronous = NORMAL")
                    } else {
                        SqlHelper.execute(connection, "PRAGMA synchronous = FULL")
                    }
                    ConnectionManager.configureConnection(connection)
                    manager.openHandler.onOpen(connection)
                }
            } catch (e: Throwable) {
                // On any failure the lock file's channel is closed and cleared before rethrowing.
                // Closing a FileChannel releases the locks held through it, and the null lets a
                // later lockFile reopen it.
                if (fileLock != null) {
                    val channel = fileLock.second as FileChannel?
                    if (channel != null) {
                        try {
                            channel.close()
                        } finally {
                            fileLock.second = null
                        }
                    }
                }
                throw e
            }
            // The same release runs on success, so the file lock is held only for the duration of
            // this open and initialization.
            if (fileLock != null) {
                val channel = fileLock.second as FileChannel?
                if (channel != null) {
                    try {
                        channel.close()
                    } finally {
                        fileLock.second = null
                    }
                }
            }
            return connection
        } finally {
            threadLock.unlock()
        }
    }

    /**
     * Handles a failed trigger-URI registration, using the record in first and the registrar in
     * second. The default outcome 2 applies whenever classification is disabled or the error has
     * no message.
     */
    override fun onError(error: Throwable) {
        val record = first as TriggerUriRecord
        val registrar = second as TriggerRegistrar
        registrar.ensureReady()
        registrar.inProgress = false
        val runtime = registrar.runtime as MeasurementRuntime
        val config = runtime.config
        val logger = runtime.logger
        val classify = config.isEnabled(null, Flags.TRIGGER_ERROR_CLASSIFICATION)
        // 1: retriable, 2: retry with growing delay, 3: drop the URI
        var outcome = 2
        if (classify) {
            val message = error.message
            registrar.backgroundRestricted = false
            if (message != null) {
                // IllegalStateException, a message containing "garbage collected", or a class
                // named ServiceUnavailableException gives outcome 1, and a message that also
                // contains "Background" marks the registrar as background-restricted. A
                // SecurityException whose message does not end in READ_DEVICE_CONFIG gives outcome
                // 3. Everything else stays at 2.
                if (error !is IllegalStateException && !message.contains("garbage collected")
                    && error.javaClass.simpleName != "ServiceUnavailableException") {
                    if (error is SecurityException && !message.endsWith("READ_DEVICE_CONFIG")) {
                        outcome = 3
                    }
                } else {
                    if (message.contains("Background")) {
                        registrar.backgroundRestricted = true
                    }
                    outcome = 1
                }
            }
        }
        when (outcome) {
            // A retriable error requeues the record and resets the delay to 1 but schedules
            // nothing from here.
            1 -> {
                MeasurementRuntime.checkLogger(logger)
                logger.warning.logPair(
                    "registerTriggerAsync failed with retriable error. Will try later. App ID, throwable",
                    MeasurementLogger.safeArg(runtime.appInfo().getAppId()), MeasurementLogger.safeArg(error.toString())
                )
                registrar.retryDelaySeconds = 1
                registrar.pendingTriggers().add(record)
            }
            2 -> {
                registrar.pendingTriggers().add(record)
                // Once the delay exceeds the remote TRIGGER_RETRY_LIMIT, it resets to 1 and the
                // record stays queued without a scheduled retry.
                if (registrar.retryDelaySeconds > (Flags.TRIGGER_RETRY_LIMIT.get(null) as Int)) {
                    registrar.retryDelaySeconds = 1
                    MeasurementRuntime.checkLogger(logger)
                    logger.warning.logPair(
                        "registerTriggerAsync failed. May try later. App ID, throwable",
                        MeasurementLogger.safeArg(runtime.appInfo().getAppId()),
                        MeasurementLogger.safeArg(error.toString())
                    )
                    return
                }
                MeasurementRuntime.checkLogger(logger)
                logger.warning.logTriple(
                    "registerTriggerAsync failed. App ID, delay in seconds, throwable",
                    MeasurementLogger.safeArg(runtime.appInfo().getAppId()),
                    MeasurementLogger.safeArg(registrar.retryDelaySeconds.toString()),
                    MeasurementLogger.safeArg(error.toString())
                )
                // Backoff trace: a delay of 1 schedules a retry in 1000 ms and becomes 2; the next
                // failure waits 2 s and becomes 4; then 8, and so on until it passes the limit.
                val delay = registrar.retryDelaySeconds
                if (registrar.retryTask == null) {
                    // The retry task is created once and reused for every later schedule.
                    registrar.retryTask = DelayedTask(registrar, runtime, 1)
                }
                registrar.retryTask!!.schedule(delay * 1000L)
                val current = registrar.retryDelaySeconds
                registrar.retryDelaySeconds = current + current
            }
            else -> {
                // A permanent failure records the source as handled, resets the backoff and moves
                // to the next queued trigger, so the URI is not retried.
                MeasurementRuntime.checkLogger(logger)
                logger.error.logPair(
                    "registerTriggerAsync failed. Dropping URI. App ID, Throwable",
                    MeasurementLogger.safeArg(runtime.appInfo().getAppId()), error
                )
                flushUriSources()
                registrar.retryDelaySeconds = 1
                registrar.processQueue()
            }
        }
    }

    /**
     * Passes the listener a fresh copy of the stored padding, so the listener can change its
     * argument without altering the saved padding used on later inset passes.
     */
    override fun onApplyInsets(view: View, insets: InsetsSnapshot): InsetsSnapshot {
        val listener = first as PaddedInsetsListener
        val padding = second as PaddingState
        val copy = PaddingState()
        copy.start = padding.start
        copy.top = padding.top
        copy.end = padding.end
        copy.bottom = padding.bottom
        return listener.applyInsets(view, insets, copy)
    }

    /**
     * Under this instance's monitor, counts one more block unless the AtomicBoolean in second is
     * set. Returns whether the count was incremented.
     */
    fun tryBlock(): Boolean {
        synchronized(this) {
            if (!(second as AtomicBoolean).get()) {
                (first as AtomicInteger).incrementAndGet()
                return true
            }
        }
        return false
    }

    /**
     * Forwards the event to the object in first. A RemoteException is swallowed and logged as a
     * warning when a logger is reachable; any other exception propagates.
     */
    fun dispatchEvent(name: String?, origin: String?, extras: Bundle?, ts: Long) {
        try {
            (first as zzda).zze(name, origin, extras, ts)
        } catch (e: RemoteException) {
            val runtime = (second as AppMeasurementDynamiteService).a
            if (runtime != null) {
                val logger = runtime.logger
                MeasurementRuntime.checkLogger(logger)
                logger.warning.logObject(e, "Event interceptor threw exception")
            }
        }
    }

    /**
     * Opens the lock file and takes an exclusive FileChannel lock, which blocks until it is
     * available. A non-null second means the lock is already held, so repeated calls do nothing.
     */
    @Throws(IOException::class)
    fun lockFile() {
        val path = first as String
        if ((second as FileChannel?) == null) {
            try {
                val f = File(path)
                // Missing parent directories are created first, because FileOutputStream cannot
                // create them and would fail.
                f.parentFile?.mkdirs()
                val c = FileOutputStream(f).channel
                second = c
                c?.lock()
            } catch (e: Throwable) {
                (second as FileChannel?)?.close()
                second = null
                throw IllegalStateException(StringUtils.concat("Unable to lock file: '", path, "'."), e)
            }
        }
    }

    /**
     * Counterpart to a successful tryBlock. The check throws IllegalStateException when decrements
     * outnumber increments.
     */
    fun unblock2() {
        synchronized(this) {
            (first as AtomicInteger).decrementAndGet()
            check((first as AtomicInteger).get() >= 0) { "Unbalanced call to unblock() detected." }
        }
    }

    /**
     * Saves the record's source with its timestamp into the stored source map, replacing any
     * earlier timestamp for the same source. The map is written back as two parallel arrays.
     */
    fun flushUriSources() {
        val runtime = (second as TriggerRegistrar).runtime as MeasurementRuntime
        val prefs = runtime.preferences
        MeasurementRuntime.checkPreferences(prefs)
        val sources = prefs.loadUriSources()
        val record = first as TriggerUriRecord
        sources.put(record.source, record.timestamp)
        val targetPrefs = runtime.preferences
        MeasurementRuntime.checkPreferences(targetPrefs)
        val uriSources = IntArray(sources.size())
        val uriTimestamps = LongArray(sources.size())
        // Position j in both arrays comes from the same map entry, so uriSources[j] pairs with
        // uriTimestamps[j].
        for (j in 0 until sources.size()) {
            uriSources[j] = sources.keyAt(j)
            uriTimestamps[j] = sources.valueAt(j) as Long
        }
        val message = Bundle()
        message.putIntArray("uriSources", uriSources)
        message.putLongArray("uriTimestamps", uriTimestamps)
        targetPrefs.uriSources.save(message)
    }

    /**
     * On success shows a confirmation dialog naming the email address in first and stores it on
     * the ProfileManager before showing it. On failure the task's exception goes to
     * AppManager.showError.
     */
    override fun onComplete(task: Task<Void?>) {
        val pkg = second as ProfileManager
        if (task.isSuccessful) {
            val builder = AlertDialog.Builder(AppManager.mainActivity, R.style.DialogTheme)
            val titled = builder.setTitle("Password Reset")
            val message = "Respond to the email message sent to " + (first as String)
            titled.P.mMessage = message
            titled.setPositiveButton("OK", DialogClickListener(this, 1))
            val dialog = builder.create()
            pkg.verifyDialog = dialog
            AppManager.mainActivity!!.showDialogSafely(dialog, "Profile Callback", false, true)
            return
        }
        AppManager.showError(task.exception)
    }

    /**
     * Completes a successful registration: records the source as handled, clears the in-progress
     * flag, resets the backoff to 1 and starts the next queued trigger.
     */
    override fun onSuccess(result: Any?) {
        val registrar = second as TriggerRegistrar
        registrar.ensureReady()
        flushUriSources()
        registrar.inProgress = false
        registrar.retryDelaySeconds = 1
        val logger = (registrar.runtime as MeasurementRuntime).logger
        MeasurementRuntime.checkLogger(logger)
        logger.verbose.logObject((first as TriggerUriRecord).uri, "Successfully registered trigger URI")
        registrar.processQueue()
    }

    /**
     * Blocks the calling thread until CallableTask kind 3 finishes on the worker executor; get
     * rethrows a failure of that task. A null result skips all caching. Either way an already
     * completed task is returned.
     */
    override fun then(metadata: Void?): Task<Void?> {
        val controller = second as g1
        val settingsJson = (first as WorkerGroup).worker.executor.submit(CallableTask(this, 3)).get() as JSONObject?
        var writer: FileWriter? = null
        if (settingsJson != null) {
            val settings = (controller.c as SettingsStore).parseSettings(settingsJson)
            val cache = controller.e as SettingsStore
            val expiresAt = settings.expiresAtMillis
            // The verbose message is emitted only when the tag is loggable at level 2, Android's
            // VERBOSE.
            if (Log.isLoggable("FirebaseCrashlytics", 2)) {
                Log.v("FirebaseCrashlytics", "Writing settings to cache file...", null)
            }
            try {
                // expires_at is added to the JSON before writing, so the cached file carries its
                // own expiry time.
                settingsJson.put("expires_at", expiresAt)
                writer = FileWriter(cache.cacheFile as File)
                writer.write(settingsJson.toString())
                writer.flush()
            } catch (e: Exception) {
                // Write failures are only logged; the settings are still applied below even when
                // the cache file was not written.
                Log.e("FirebaseCrashlytics", "Failed to cache settings", e)
            } finally {
                // The writer is closed on every path; it stays null when the FileWriter
                // constructor threw.
                CloseUtils.closeOrLog(writer, "Failed to close settings writer.")
            }
            g1.f(settingsJson, "Loaded settings: ")
            val instanceId = (controller.b as SettingsRequestData).instanceId
            val editor = (controller.a as Context)
                .getSharedPreferences("com.google.firebase.crashlytics", 0).edit()
            // apply stores the preference asynchronously, so this thread does not wait for the
            // disk write.
            editor.putString("existing_instance_identifier", instanceId)
            editor.apply()
            (controller.h as AtomicReference<Any?>).set(settings)
            ((controller.i as AtomicReference<*>).get() as TaskCompletionSource<Any?>).trySetResult(settings)
        }
        return Tasks.forResult(null)
    }

    /**
     * For kind 12, prints the nine strength values, each followed by a space, between "[ " and "]
     * ", then the variable's own text. Other kinds use the default Object text.
     */
    override fun toString(): String {
        when (kind) {
            12 -> {
                val variable = first as Variable?
                var s = "[ "
                if (variable != null) {
                    for (i in 0 until 9) {
                        s = StringHelper.startWith(s).append((first as Variable).strengths[i]).append(" ").toString()
                    }
                }
                return StringHelper.join(s, "] ").append(first as Variable?).toString()
            }
            else -> return super.toString()
        }
    }

    /**
     * Looks up the map stored for the key in first. Returns null when there is no such map or the
     * key is absent, and also when the key maps to a null value.
     */
    override fun zza(key: String?): String? {
        val map = (second as RemoteConfigStore).settingsByApp.get(first as String?) as Map<*, *>?
        if (map != null && map.containsKey(key)) {
            return map[key] as String?
        }
        return null
    }
}
