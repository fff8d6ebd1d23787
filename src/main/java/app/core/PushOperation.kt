/*
 * Bundles many unrelated callbacks into one class, where the integer kind given at construction
 * picks what each interface method does. The apply method handles the most cases: it rebuilds a
 * caption cue from a Bundle and writes one back, turns session events and reports into UTF-8
 * bytes, and reads fields off time values. The create method builds components for a dependency
 * container, and onResult turns task results into user warnings. The accept, b, d and onFailure
 * methods ignore kind and act the same for every instance.
 */
package app.core

import android.content.Context
import android.content.pm.ApplicationInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.Layout
import android.text.SpannableString
import android.text.Spanned
import android.util.Log
import com.google.android.gms.tasks.OnFailureListener
import com.google.firebase.auth.FirebaseAuthRecentLoginRequiredException
import com.google.firebase.sessions.FirebaseSessionsRegistrar
import java.io.ByteArrayOutputStream
import java.nio.charset.Charset
import java.util.Objects
import java.util.concurrent.ExecutorService

class PushOperation(@JvmField val kind: Int) : OnFailureListener, ResultCallback, o3.g_2<Any?, Any?>,
    ma.e_2<Any?, Any?>, a3.t_2, components.ComponentFactory<Any?>, e2.g_2, d6.e_2<Any?>, uc.d_2<Context> {

    /**
     * The extra argument is dropped, so two instances built with the same kind behave the same.
     */
    constructor(o: Any?, kind: Int) : this(kind)

    override fun a(): Array<a3.q_2> {
        // Kind 9 gets one particular array entry, and every other kind gets the default one.
        when (kind) {
            9 -> return arrayOf<a3.q_2>(u3.l_2(x3.h_2.e0, 16))
            else -> return arrayOf<a3.q_2>(v3.d_2())
        }
    }

    /**
     * Any kind shuts down the given executor, so it must be an ExecutorService. Tasks already
     * submitted still run, but new ones are rejected.
     */
    override fun accept(o: Any?) {
        (o as ExecutorService).shutdown()
    }

    override fun apply(o: Any?): Any? {
        // Any kind not matched below falls to the report branch, so passing a value of the wrong
        // type there fails with a ClassCastException.
        when (kind) {
            6 -> return (o as x3.a_2).b
            7 -> return (o as x3.a_2).c
            8 -> return o as u3.q_2
            22 -> {
                val sessionEvent = o as wc.l0_2
                // The event is encoded as a string, and only its UTF-8 bytes are returned.
                val encoded = wc.m0_2.b.g(sessionEvent)
                val eventType = wc.n_2.SESSION_START
                Log.d("FirebaseSessions", "Session Event Type: ${eventType.name}")
                return encoded.toByteArray(Charsets.UTF_8)
            }
            25 -> {
                // Rebuilds a cue from its bundle form
                val bundle = o as Bundle
                // Spans are rebuilt only when text is present. A missing span list leaves the text
                // plain.
                var text: CharSequence? = bundle.getCharSequence(d2.b_2.s)
                if (text != null) {
                    val spanBundles = bundle.getParcelableArrayList<Bundle>(d2.b_2.t)
                    if (spanBundles != null) {
                        val spannable = SpannableString.valueOf(text)
                        text = spannable
                        for (spanBundle in spanBundles) {
                            val start = spanBundle.getInt(d2.d_2.a)
                            val end = spanBundle.getInt(d2.d_2.b)
                            val flags = spanBundle.getInt(d2.d_2.c)
                            // Span types run from 1 to 4 and match the numbers written in kind 26.
                            // The default of -1, or any other unknown type, skips that span
                            // silently.
                            val spanType = spanBundle.getInt(d2.d_2.d, -1)
                            val params = spanBundle.getBundle(d2.d_2.e)
                            when (spanType) {
                                // Types 1, 2 and 4 need their parameter bundle. A missing bundle
                                // throws at the non-null assertion. Type 3 carries no parameters.
                                1 -> spannable.setSpan(
                                    d2.g_2(
                                        Objects.requireNonNull(params!!.getString(d2.g_2.c)),
                                        params.getInt(d2.g_2.d)
                                    ), start, end, flags
                                )
                                2 -> spannable.setSpan(
                                    d2.h_2(
                                        params!!.getInt(d2.h_2.d), params.getInt(d2.h_2.e),
                                        params.getInt(d2.h_2.f)
                                    ), start, end, flags
                                )
                                3 -> spannable.setSpan(d2.e_2(), start, end, flags)
                                4 -> spannable.setSpan(
                                    d2.i_2(Objects.requireNonNull(params!!.getString(d2.i_2.b))),
                                    start, end, flags
                                )
                            }
                        }
                    }
                }
                val textAlignment = bundle.getSerializable(d2.b_2.u) as Layout.Alignment?
                val multiRowAlignment = bundle.getSerializable(d2.b_2.v) as Layout.Alignment?
                var bitmap = bundle.getParcelable<Bitmap>(d2.b_2.w)
                // A parcelled bitmap is preferred, and stored PNG bytes are the fallback. Kind 26
                // only writes the bytes. Once either is present the text is dropped, so a rebuilt
                // cue holds text or an image, not both.
                if (bitmap == null) {
                    val bitmapData = bundle.getByteArray(d2.b_2.x)
                    if (bitmapData != null) {
                        bitmap = BitmapFactory.decodeByteArray(bitmapData, 0, bitmapData.size)
                        text = null
                    }
                } else {
                    text = null
                }
                val line: Float
                val lineType: Int
                // The line value and its type count only as a pair. If the bundle has the line key
                // but not the type key, line becomes -3.4028235E38f and lineType becomes
                // Int.MIN_VALUE, the same unset markers used by the single fields below.
                if (bundle.containsKey(d2.b_2.y) && bundle.containsKey(d2.b_2.z)) {
                    line = bundle.getFloat(d2.b_2.y)
                    lineType = bundle.getInt(d2.b_2.z)
                } else {
                    line = -3.4028235E38f
                    lineType = Int.MIN_VALUE
                }
                val lineAnchor = if (bundle.containsKey(d2.b_2.A)) bundle.getInt(d2.b_2.A) else Int.MIN_VALUE
                val position = if (bundle.containsKey(d2.b_2.B)) bundle.getFloat(d2.b_2.B) else -3.4028235E38f
                val positionAnchor = if (bundle.containsKey(d2.b_2.C)) bundle.getInt(d2.b_2.C) else Int.MIN_VALUE
                val textSize: Float
                val textSizeType: Int
                // The size value and its type also need both keys. Note that the constructor below
                // takes textSizeType before textSize.
                if (bundle.containsKey(d2.b_2.E) && bundle.containsKey(d2.b_2.D)) {
                    textSize = bundle.getFloat(d2.b_2.E)
                    textSizeType = bundle.getInt(d2.b_2.D)
                } else {
                    textSize = -3.4028235E38f
                    textSizeType = Int.MIN_VALUE
                }
                val size = if (bundle.containsKey(d2.b_2.F)) bundle.getFloat(d2.b_2.F) else -3.4028235E38f
                val bitmapHeight = if (bundle.containsKey(d2.b_2.G)) bundle.getFloat(d2.b_2.G) else -3.4028235E38f
                val windowColor: Int
                val hasWindowColor: Boolean
                if (bundle.containsKey(d2.b_2.H)) {
                    windowColor = bundle.getInt(d2.b_2.H)
                    hasWindowColor = true
                } else {
                    windowColor = -16777216
                    hasWindowColor = false
                }
                // The flag is true only when the boolean key is true and a color key exists. For
                // example, a flag of true with no color key gives false.
                val windowColorSet = if (!bundle.getBoolean(d2.b_2.I, false)) false else hasWindowColor
                val verticalType = if (bundle.containsKey(d2.b_2.J)) bundle.getInt(d2.b_2.J) else Int.MIN_VALUE
                // Shear and z-index default to 0 rather than to an unset marker.
                val shearDegrees = if (bundle.containsKey(d2.b_2.K)) bundle.getFloat(d2.b_2.K) else 0.0f
                val zIndex = if (bundle.containsKey(d2.b_2.L)) bundle.getInt(d2.b_2.L) else 0
                return d2.b_2(
                    text, textAlignment, multiRowAlignment, bitmap, line, lineType, lineAnchor, position,
                    positionAnchor, textSizeType, textSize, size, bitmapHeight, windowColorSet, windowColor,
                    verticalType, shearDegrees, zIndex
                )
            }
            26 -> {
                // Converts a cue to a bundle; a bitmap is stored as PNG bytes
                val cue = o as d2.b_2
                val bitmap = cue.d
                // Every scalar field is written below whether or not it is set, so unset markers
                // are stored as plain values and read back unchanged.
                val bundle = Bundle()
                val text = cue.a
                if (text != null) {
                    bundle.putCharSequence(d2.b_2.s, text)
                    if (text is Spanned) {
                        val spanBundles = ArrayList<Bundle>()
                        // Each supported span class is gathered by type, with its parameters, and
                        // numbered to match the reader in kind 25. Spans of any other class are
                        // not saved.
                        for (span in text.getSpans(0, text.length, d2.g_2::class.java)) {
                            val spanParams = Bundle()
                            spanParams.putString(d2.g_2.c, span.a)
                            spanParams.putInt(d2.g_2.d, span.b)
                            spanBundles.add(d2.d_2.a(text, span, 1, spanParams))
                        }
                        for (span in text.getSpans(0, text.length, d2.h_2::class.java)) {
                            val spanParams = Bundle()
                            spanParams.putInt(d2.h_2.d, span.a)
                            spanParams.putInt(d2.h_2.e, span.b)
                            spanParams.putInt(d2.h_2.f, span.c)
                            spanBundles.add(d2.d_2.a(text, span, 2, spanParams))
                        }
                        for (span in text.getSpans(0, text.length, d2.e_2::class.java)) {
                            spanBundles.add(d2.d_2.a(text, span, 3, null))
                        }
                        for (span in text.getSpans(0, text.length, d2.i_2::class.java)) {
                            val spanParams = Bundle()
                            spanParams.putString(d2.i_2.b, span.a)
                            spanBundles.add(d2.d_2.a(text, span, 4, spanParams))
                        }
                        // An empty span list is left out, and the reader then keeps the text as
                        // is.
                        if (!spanBundles.isEmpty()) {
                            bundle.putParcelableArrayList(d2.b_2.t, spanBundles)
                        }
                    }
                }
                bundle.putSerializable(d2.b_2.u, cue.b)
                bundle.putSerializable(d2.b_2.v, cue.c)
                bundle.putFloat(d2.b_2.y, cue.e)
                bundle.putInt(d2.b_2.z, cue.f)
                bundle.putInt(d2.b_2.A, cue.g)
                bundle.putFloat(d2.b_2.B, cue.h)
                bundle.putInt(d2.b_2.C, cue.i)
                bundle.putInt(d2.b_2.D, cue.n)
                bundle.putFloat(d2.b_2.E, cue.o)
                bundle.putFloat(d2.b_2.F, cue.j)
                bundle.putFloat(d2.b_2.G, cue.k)
                bundle.putBoolean(d2.b_2.I, cue.l)
                bundle.putInt(d2.b_2.H, cue.m)
                bundle.putInt(d2.b_2.J, cue.p)
                bundle.putFloat(d2.b_2.K, cue.q)
                bundle.putInt(d2.b_2.L, cue.r)
                if (bitmap != null) {
                    val stream = ByteArrayOutputStream()
                    // PNG is lossless, so the quality argument of 0 has no effect on the bytes.
                    n7.b_2.y(bitmap.compress(Bitmap.CompressFormat.PNG, 0, stream))
                    bundle.putByteArray(d2.b_2.x, stream.toByteArray())
                }
                return bundle
            }
            27 -> {
                // An unset time counts as zero
                val time = (o as x3.a_2).b
                // For example, -9223372036854775807 becomes 0 and 5000 stays 5000.
                return if (time == -9223372036854775807L) 0L else time
            }
            else -> {
                val report = o as tb.n2_2
                return ub.a_2.a.g(report).toByteArray(Charset.forName("UTF-8"))
            }
        }
    }

    /**
     * Gives the target SDK level as a decimal string, such as "34". If the context has no
     * application info, it gives an empty string.
     */
    override fun b(context: Context): String {
        val applicationInfo: ApplicationInfo? = context.applicationInfo
        if (applicationInfo != null) {
            return applicationInfo.targetSdkVersion.toString()
        }
        return ""
    }

    override fun create(container: components.ComponentContainer): Any? {
        when (kind) {
            // Every product from kind 16 shares one lazily made registrar kept in a static field.
            // It is checked again inside the lock so that two racing threads create only one.
            16 -> {
                val qualified = components.Dependency.a(uc.a_2::class.java)
                val versions = (container as com.google.firebase.messaging.q_2).e(qualified)
                var registrar = uc.c_2.c
                if (registrar == null) {
                    synchronized(uc.c_2::class.java) {
                        registrar = uc.c_2.c
                        if (registrar == null) {
                            registrar = uc.c_2(0)
                            uc.c_2.c = registrar
                        }
                    }
                }
                return uc.b_2(versions, registrar)
            }
            // Kind 23 uses one factory method of the registrar, and every other kind uses the
            // other.
            23 -> return FirebaseSessionsRegistrar.b(container as com.google.firebase.messaging.q_2)
            else -> return FirebaseSessionsRegistrar.a(container as com.google.firebase.messaging.q_2)
        }
    }

    // Accepts COMM and MLLT frames; version 2 uses three-character frame ids
    override fun d(majorVersion: Int, id0: Int, id1: Int, id2: Int, id3: Int): Boolean {
        // When majorVersion is 2, the fourth id byte is not checked, so only the first three have
        // to match.
        return id0 == 67 && id1 == 79 && id2 == 77 && (id3 == 77 || majorVersion == 2)
                || id0 == 77 && id1 == 76 && id2 == 76 && (id3 == 84 || majorVersion == 2)
    }

    override fun onResult(o: Any?, e: Exception?) {
        when (kind) {
            1 -> {
                // The profile sent on return to the foreground needs no follow-up.
                return
            }
            2 -> {
                // On success the saved old email is cleared and the profile is reloaded from the
                // current auth state before the user is told. Any failure gets the same
                // invalid-request message.
                if (e == null) {
                    AppPrefs.removePref("RT-ProfileOldEmail")
                    ProfileManager.getInstance().onAuthStateChanged(AppManager.auth)
                    AppManager.showWarning(0, "Email Recovered", "Your former email address was restored")
                } else {
                    AppManager.showWarning(0, "Cannot Complete Requested Action", "The request is no longer valid.")
                }
                return
            }
            3 -> {
                // The check compares the exact class. A subclass of the recent-login exception is
                // still shown, and a null error shows nothing.
                if (e != null && e.javaClass != FirebaseAuthRecentLoginRequiredException::class.java) {
                    AppManager.showError(e)
                }
                return
            }
            else -> {
                // Other kinds report nothing.
                return
            }
        }
    }

    /**
     * Every kind logs the failure under the same tag, and nothing else happens.
     */
    override fun onFailure(e: Exception) {
        Log.e("RTDriveMirrorManager", "Couldn't update file.", e)
    }
}
