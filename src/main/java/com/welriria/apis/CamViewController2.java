/*
 * Shows a webcam's still image and, when the cam entry has a "videoURL" or a "controlURL", also
 * prepares a live view: a media3 PlayerView backed by a player, or a configured WebView.
 * onCreateView picks the cam, builds the player and media item or sets up the web view, and only
 * then makes the mode button visible. refreshTitleAndIcon reflects whether the live view is
 * showing. onDestroy releases the player step by step. liveView stays null when the cam has no
 * live source, and onStart uses that to decide whether to show the one-time hint.
 */
package com.welriria.apis;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.media3.ui.PlayerView;

import com.welriria.BULLER.R;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.core.AppManager;
import app.core.AppPrefs;
import app.core.WebcamManager;
import json.JsonObject;

public class CamViewController2 extends ImageViewerFragment {
    public JsonObject camInfo;
    public int camIndex;
    /**
     * Either the PlayerView or the WebView, whichever the cam's URLs chose; null when the cam has
     * neither URL.
     */
    public ViewGroup liveView;
    /**
     * Created only when null, so it survives the view being recreated and is reused with the new
     * PlayerView.
     */
    public i2.a0_2 player;
    public b2.c0_2 mediaItem;
    public WebView webView;
    public PlayerView playerView;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        View view = super.onCreateView(inflater, group, bundle);
        this.modeButton.setOnClickListener(new MultiClickListener(this, 1));
        // An out-of-range index falls back to the first cam; for example, index 5 with 3 cams
        // becomes 0. With no cams at all, camInfo stays null and no live view is set up.
        this.camIndex = getArguments().getInt("camIndex");
        int size = WebcamManager.getInstance().cams.items.size();
        if (size > 0) {
            if (this.camIndex >= size) {
                this.camIndex = 0;
            }
            this.camInfo = (JsonObject) WebcamManager.getInstance().cams.get(this.camIndex);
            this.fillMode = true;
            this.imageView.setImageBitmap(WebcamManager.getInstance().getCamImage(this.camIndex));
            // videoURL is checked first, so a cam with both URLs gets the video player and its
            // controlURL is ignored.
            if (this.camInfo.getString("videoURL") != null) {
                // The old PlayerView is remembered so it can be detached after the player is found
                // or created, keeping the player attached to just the current view.
                PlayerView previousView = this.playerView;
                this.playerView = (PlayerView) view.findViewById(R.id.image_video);
                if (this.player == null) {
                    i2.l_2 builder = new i2.l_2(this.hostActivity);
                    n7.b_2.y(!builder.y);
                    builder.y = true;
                    this.player = new i2.a0_2(builder);
                }
                if (previousView != null) {
                    previousView.setPlayer(null);
                }
                this.playerView.setPlayer(this.player);
                Uri uri = Uri.parse(this.camInfo.getString("videoURL"));
                a3.u_2 clippingBuilder = new a3.u_2();
                List list = Collections.EMPTY_LIST;
                na.x0_2 emptyList = na.x0_2.e;
                b2.x_2 liveBuilder = new b2.x_2();
                b2.a0_2 requestMetadata = b2.a0_2.a;
                b2.z_2 localConfig = null;
                // The local playback configuration, which carries the URI, is only built for a
                // non-null URI; otherwise the media item gets none.
                if (uri != null) {
                    localConfig = new b2.z_2(uri, null, null, list, emptyList, -9223372036854775807L);
                }
                this.mediaItem = new b2.c0_2("", new b2.w_2(clippingBuilder), localConfig, new b2.y_2(liveBuilder), b2.f0_2.B, requestMetadata);
                this.liveView = this.playerView;
                this.modeButton.setVisibility(View.VISIBLE);
            } else if (this.camInfo.getString("controlURL") != null) {
                WebView newWebView = (WebView) view.findViewById(R.id.image_web);
                this.webView = newWebView;
                newWebView.setWebViewClient(new WebViewClient());
                // A wide viewport together with overview mode fits the control page to the view
                // width; built-in zoom allows pinch zoom without on-screen zoom buttons.
                this.webView.getSettings().setUseWideViewPort(true);
                this.webView.getSettings().setJavaScriptEnabled(true);
                // The compatibility mode lets the control page load some insecure content.
                this.webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
                this.webView.getSettings().setBuiltInZoomControls(true);
                this.webView.getSettings().setDisplayZoomControls(false);
                this.webView.getSettings().setLoadWithOverviewMode(true);
                this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                // Media on the page won't start playing until the user makes a gesture, even
                // though scripts are enabled.
                this.webView.getSettings().setMediaPlaybackRequiresUserGesture(true);
                this.webView.setWebChromeClient(new WebChromeClient());
                this.liveView = this.webView;
                this.modeButton.setVisibility(View.VISIBLE);
            }
        }
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The player is torn down inline: a release line is logged, components are stopped,
        // listeners are removed, the playback thread is released, and the surface is freed.
        i2.a0_2 currentPlayer = this.player;
        if (currentPlayer != null) {
            // release the video player and everything it holds
            StringBuilder builder = new StringBuilder("Release ")
                    .append(Integer.toHexString(System.identityHashCode(currentPlayer))).append(" [AndroidXMedia3/1.9.0] [")
                    .append(e2.h0_2.a).append("] [");
            String modulesString;
            // The module string is read while holding the lock on that class.
            synchronized (b2.d0_2.class) {
                modulesString = b2.d0_2.b;
            }
            e2.a_2.l("ExoPlayerImpl", builder.append(modulesString).append("]").toString());
            currentPlayer.i0();
            currentPlayer.y.e();
            currentPlayer.z.b(false);
            currentPlayer.A.a(false);
            ag.i_2 deviceIdListener = currentPlayer.E;
            // The device-id change listener exists only on API 34 and later, and its context is
            // held weakly, so it is unregistered only when the context is still alive.
            if (deviceIdListener != null && Build.VERSION.SDK_INT >= 34) {
                Context context = (Context) ((WeakReference) deviceIdListener.b).get();
                if (context != null) {
                    context.unregisterDeviceIdChangeListener((i2.y_2) deviceIdListener.c);
                }
            }
            e2.z_2 callbackBinding = currentPlayer.D;
            ((e2.d0_2) callbackBinding.f).a.removeCallbacksAndMessages(null);
            ((i2.a0_2) callbackBinding.a).W((e2.u_2) callbackBinding.b);
            i2.g0_2 internal = currentPlayer.l;
            boolean released;
            // The internal thread is asked to release (message 7) and waited on with a timeout,
            // but only if it hasn't been released already and its thread is alive; otherwise it
            // counts as released.
            if (!internal.I && internal.j.getThread().isAlive()) {
                internal.I = true;
                e2.f_2 condition = new e2.f_2(internal.p);
                internal.h.a(7, condition).b();
                released = condition.b(internal.u);
            } else {
                released = true;
            }
            // A failed or timed-out release is reported to listeners as event 10 before they are
            // cleared.
            if (!released) {
                currentPlayer.m.e(10, new a3.n_2(27));
            }
            currentPlayer.m.d();
            currentPlayer.j_3.a.removeCallbacksAndMessages(null);
            w2.d_2 eventSource = currentPlayer.u;
            j2.e_2 registeredListener = currentPlayer.s;
            // The copy-on-write list lets entries be removed while iterating over it; each
            // matching entry is flagged through c before it is removed.
            CopyOnWriteArrayList<w2.c_2> listeners = ((w2.g_2) eventSource).c.b;
            for (w2.c_2 entry : listeners) {
                if (entry.b == registeredListener) {
                    entry.c = true;
                    listeners.remove(entry);
                }
            }
            // The playback info is rebuilt in several steps before listeners are notified through
            // the event listener's handler.
            i2.z0_2 playbackInfo = currentPlayer.A0;
            if (playbackInfo.p) {
                currentPlayer.A0 = playbackInfo.a();
            }
            i2.z0_2 idleInfo = i2.a0_2.R(currentPlayer.A0, 1);
            currentPlayer.A0 = idleInfo;
            i2.z0_2 resetInfo = idleInfo.c(idleInfo.b);
            currentPlayer.A0 = resetInfo;
            resetInfo.q = resetInfo.s;
            currentPlayer.A0.r = 0L;
            j2.e_2 eventListener = currentPlayer.s;
            eventListener.h.c(new a9.g_2(eventListener, 24));
            currentPlayer.X();
            // The player's own surface is released once and cleared, so later code doesn't use it
            // again.
            Surface surface = currentPlayer.h0;
            if (surface != null) {
                surface.release();
                currentPlayer.h0 = null;
            }
            currentPlayer.q0 = d2.c_2.c;
            currentPlayer.u0 = true;
            return;
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        // The hint appears only for cams with a live view. The flag is set before the warning is
        // shown, so later starts skip it.
        if (this.liveView != null && !AppPrefs.getTrailMapFlag("RT-CamsVideoNoteShown")) {
            AppPrefs.setBoolean("RT-CamsVideoNoteShown", true);
            AppManager.showWarning(0, "Video Cams", "Tap camera icon to switch between still image and live video");
        }
        AppManager.logScreenView("Image", "Cam: " + this.argsBundle.getString("pageTitle"));
    }

    /**
     * Uses the index that is passed in, not camIndex. When the live view is visible, the title
     * gets a " ◉" suffix and the button shows the still-image icon; otherwise it shows the plain
     * name and the movie icon.
     */
    public final void refreshTitleAndIcon(int index) {
        String camName = WebcamManager.getInstance().getCamName(index);
        View view = this.liveView;
        if (view != null && view.getVisibility() == View.VISIBLE) {
            this.titleView.setText(camName + " ◉");
            this.modeButton.setImageResource(R.drawable.cam_still);
            return;
        }
        this.titleView.setText(camName);
        this.modeButton.setImageResource(R.drawable.cam_movie);
    }
}
