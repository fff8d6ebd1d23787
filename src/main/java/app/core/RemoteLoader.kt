/*
 * Shares text downloads by URL. Each URL has one entry map holding url, lastUpdate and delegates,
 * plus connection, data and loadError while in use. load answers from cached data when allowed, or
 * else queues the delegate and starts at most one fetch per entry, so callers asking for the same
 * URL share one download. finish ends a load, sends onFailure to queued delegates after a failure,
 * and clears the per-load keys. All HTTP requests go through the shared OkHttpClient in enqueue.
 */
package app.core

import android.os.Handler
import android.os.Looper
import json.JsonObject
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.regex.Pattern
import network.FetchCallback
import okhttp3.CacheControl
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.internal.connection.RealCall

class RemoteLoader {
    /**
     * Entry maps, one per URL. The list must be assigned before the first load, and switchSeason
     * replaces it.
     */
    lateinit var entries: ArrayList<HashMap<String, Any?>>

    /**
     * Finds the entry by a linear search on url. A new entry gets lastUpdate at epoch 0 and an
     * empty delegate list.
     */
    fun entryFor(url: String): HashMap<String, Any?> {
        for (map in entries) {
            if ((map["url"] as String) == url) {
                return map
            }
        }
        val hashMap = HashMap<String, Any?>()
        hashMap["lastUpdate"] = Date(0L)
        hashMap["url"] = url
        hashMap["delegates"] = ArrayList<DownloadListener>()
        entries.add(hashMap)
        return hashMap
    }

    /**
     * cacheInterval must be non-null. Cached data is served when the interval is positive and
     * either the data is younger than the interval or a fetch is already running. For example,
     * with 60,000 ms, data 30 s old is served, while data 90 s old with no connection is fetched
     * again.
     */
    fun load(
        delegate: DownloadListener,
        url: String,  // resource URL
        headers: JsonObject?,  // headers to add to the request
        cacheInterval: Long?  // cache interval
    ) {
        val map: HashMap<String, Any?> = entryFor(url)
        if (cacheInterval!! > 0L && map["data"] != null) {
            val now: Long = System.currentTimeMillis()
            val lastUpdate: Long = (map["lastUpdate"] as Date).time
            if (now < cacheInterval + lastUpdate || map["connection"] != null) {
                delegate.onDownloaded(map["data"] as String, url)
                return
            }
        }
        if (map["loadError"] != null) {
            map["url"] as String
            delegate.onFailure()
            return
        }
        (map["delegates"] as ArrayList<DownloadListener>).add(delegate)
        if (map["connection"] == null) {
            // Old data is dropped before refetching, so the cache branch cannot serve it.
            // Delegates arriving meanwhile are queued instead.
            map.remove("data")
            if (map["url"].toString().startsWith("ftp:")) {
                // FTP resources are fetched on their own thread and reported back on the main looper
                val exec: Executor = Executors.newSingleThreadExecutor()
                val handler: Handler = Handler(Looper.getMainLooper())
                exec.execute(
                    com.google.android.filament.utils.b_2(map, arrayOfNulls<String>(1), handler, 12)
                )
                map["connection"] = exec
                return
            }
            var call: RealCall?
            try {
                val x = cacheInterval == 0L
                val builder = Request.Builder()
                builder.url(map["url"] as String)
                if (headers != null) { // add header to web request
                    for (header in headers.keys()) {
                        // RT-Auth only marks the request for auth. Its value is ignored, and an
                        // Authorization bearer header with the stored token is sent in its place.
                        if (header == "RT-Auth") {
                            builder.addHeader("Authorization", "Bearer " + AppPrefs.getString("RT-AppAuthToken"))
                        } else {
                            builder.addHeader(header, headers.getString(header))
                        }
                    }
                }
                if (x) {  // no cache interval: bypass the cache
                    builder.cacheControl(CacheControl.FORCE_NETWORK)
                }
                call = fetchCall(0, builder.build(), ResponseHandler(this, map, 1))
            } catch (ex: Exception) {
                ex.printStackTrace()
                // A failure while building the request ends the load as failed, so every queued
                // delegate, this one included, gets onFailure.
                finish(this, map, false)
                call = null
            }
            // Marks the load as in flight. It is null when the request could not be made.
            map["connection"] = call
        }
    }

    companion object {
        lateinit var client: OkHttpClient

        /** Whether start-up has made the shared client yet; it is made once per process. */
        @JvmStatic
        val clientReady: Boolean
            get() = ::client.isInitialized

        /**
         * Matches a non-breaking space or a newline.
         */
        @JvmField
        val nonASCII: Pattern

        init {
            Pattern.compile("^\\s+")
            nonASCII = Pattern.compile("[\u00a0\n]")
            Pattern.compile("& ")
        }

        /**
         * On failure, loadError is set and each delegate gets onFailure. In every case the
         * delegate list is emptied and connection and loadError are removed, so the next load
         * starts fresh.
         */
        @JvmStatic
        fun finish(loader: RemoteLoader, map: HashMap<String, Any?>, succeeded: Boolean) {
            val delegates: ArrayList<DownloadListener> = map["delegates"] as ArrayList<DownloadListener>
            if (!succeeded) {
                map["loadError"] = 1
                for (delegate in delegates) {
                    map["url"].toString()
                    delegate.onFailure()
                }
            }
            delegates.clear()
            map.remove("connection")
            map.remove("loadError")
        }

        /**
         * Gives null instead of throwing when the request cannot be enqueued. authenticate relies
         * on this to leave authCall unset.
         */
        @JvmStatic
        fun fetch(
            request: Request,
            callback: HttpCallback
        ): RealCall? {
            try {
                return fetchCall(0, request, callback)
            } catch (ex: Exception) {
                ex.printStackTrace()
                return null
            }
        }

        @JvmStatic
        fun fetchCall(
            mode: Int,
            request: Request,
            callback: HttpCallback
        ): RealCall {
            return enqueue(request, FetchCallback(callback, mode, 8))
        }

        /**
         * Fetches with mode 1 and does not keep the call, so it cannot be cancelled by reference.
         * An invalid URL throws in Request.Builder.url and is caught here, as is OutOfMemoryError.
         */
        @JvmStatic
        fun fetchUrl(
            urlString: String,
            callback: HttpCallback
        ) {
            try {
                val builder = Request.Builder()
                builder.url(urlString)
                fetchCall(1, builder.build(), callback)
            } catch (ex: Exception) {
                ex.printStackTrace()
            } catch (ex: OutOfMemoryError) {
                ex.printStackTrace()
            }
        }

        /**
         * Asynchronous: OkHttp runs the callback on a dispatcher thread, not the main thread. The
         * returned call can be cancelled, and the client's dispatcher.cancelAll stops every call.
         */
        @JvmStatic
        fun enqueue(request: Request, responseCallback: Callback): RealCall {
            val call = client.newCall(request) as RealCall
            call.enqueue(responseCallback)
            return call
        }
    }
}
