/*
 * In the role built with x_2(int), it keeps at most one push message and one PopupWindow. q()
 * stores a message and calls g(); g() builds and shows the popup only when the activity is in the
 * foreground and attached. Field b holds the message until the popup is dismissed. Field d holds
 * the popup while it is up. The popup's dismiss listener clears both b and d, and the delayed task
 * registered in g() ends the display after DISPLAY_MILLIS. All of this runs on the main thread.
 */
package com.google.firebase.messaging;

import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.lifecycle.z_2;

import com.welriria.apis.ViewClickListener;
import com.welriria.BULLER.R;
import com.welriria.cells.EventReceiver;

import app.core.AppManager;
import app.main.MainActivity;
import json.JsonObject;

/**
 * A class of several roles merged under this name. The app's role (made with x_2(kind)) is the
 * push popup: a silent push with a message for the user (dataType -2) is shown over the app in a
 * popup with its title and text, and "Open" for its link. One popup is up at a time; a newer push
 * replaces it. A push that arrives while the app is in the background waits for the app to come
 * to the foreground.
 */
public final class x_2 {
    /** The one push popup holder, made on the first such push. */
    public static x_2 g;
    /** How long a popup stays up unless the user closes it first. */
    public static final long DISPLAY_MILLIS = 10000L;

    public final int kind;
    /** The push data now shown or waiting to be shown (a JsonObject: title, message, url). */
    public Object b;
    /** The popup window while it is up. */
    public Object d;
    /** The task dispatcher of the WorkManager task executor role (DispatchRunnable kind 26); unset in the app's role. */
    public Object c;
    /** Takes the popup now up down when its time is up. */
    private Runnable dismissTask;

    /**
     * Library roles that R8 merged under this name, never made by the app: a Firebase Messaging
     * client (e, app.dispatch2.TaskRunner kind 5) and EmojiCompat's metadata repo (the typeface and
     * metadata of the second constructor, app.dispatch2.TaskRunner kind 6).
     */
    public Object e;
    public Typeface typeface;
    public o1.b_2 metadata;

    public x_2(Typeface typeface, o1.b_2 metadata) {
        // The -1 kind sets the typeface constructor apart from the int one, which never gets -1
        // from this code.
        this.kind = -1;
        this.typeface = typeface;
        this.metadata = metadata;
    }

    public x_2(int kind) {
        this.kind = kind;
        // The popup waits for the foreground (EventReceiver kind 4 calls g()).
        AppManager.broadcastManager.registerReceiver(new EventReceiver(this, 4), new IntentFilter(".appToForeground"));
    }

    /** A new push message: it replaces any popup that is up, and shows now or on the foreground. */
    public final void q(JsonObject data) {
        // Dismissing runs the dismiss listener, which sets b to null. That is why b is assigned
        // only after this step.
        if (d != null) {
            ((PopupWindow) d).dismiss();
        }
        if (dismissTask != null && AppManager.mainActivity != null) {
            // Without this, the old timer could close the new popup before its full 10 s.
            AppManager.mainActivity.handler.removeCallbacks(dismissTask);
        }
        b = data;
        g();
    }

    /** Shows the waiting message, if the app is in the foreground and none is up yet. */
    public final void g() {
        MainActivity activity = AppManager.mainActivity;
        // If any of these checks fail, the message stays in b, and a later call to g() on the
        // foreground shows it.
        if (b == null || d != null || activity == null || !AppManager.foreground) {
            return;
        }
        View anchor = activity.findViewById(R.id.fragmentContainer);
        // A view with no window token is not attached, and PopupWindow cannot be shown against it.
        if (anchor == null || anchor.getWindowToken() == null) {
            return;
        }
        JsonObject data = (JsonObject) b;
        float density = activity.getResources().getDisplayMetrics().density;
        // Sizes are in dp. For example, density 2.0 gives 32 px of padding and 16 px of elevation.
        int padding = (int) (16 * density);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, padding);
        content.setBackgroundColor(Color.WHITE);
        content.setElevation(8 * density);
        String title = data.getString("title");
        if (title != null) {
            TextView titleView = new TextView(activity);
            titleView.setText(title);
            titleView.setTextColor(Color.BLACK);
            titleView.setTextSize(18);
            titleView.setTypeface(null, Typeface.BOLD);
            content.addView(titleView);
        }
        TextView messageView = new TextView(activity);
        messageView.setText(data.getString("message"));
        messageView.setTextColor(Color.DKGRAY);
        messageView.setPadding(0, padding / 2, 0, padding / 2);
        content.addView(messageView);
        LinearLayout buttons = new LinearLayout(activity);
        buttons.setGravity(Gravity.END);
        Button close = new Button(activity);
        close.setText("Close");
        close.setOnClickListener(new ViewClickListener(this, null, 1));
        buttons.addView(close);
        String url = data.getString("url");
        // An empty url is treated like a missing one, so no Open button appears and taps on the
        // body are not handled.
        if (url != null && !url.isEmpty()) {
            Button open = new Button(activity);
            open.setText("Open");
            open.setOnClickListener(new ViewClickListener(this, url, 1));
            buttons.addView(open);
            content.setOnClickListener(new ViewClickListener(this, url, 1));
        }
        content.addView(buttons);
        // The last argument makes the popup not focusable, so keyboard and back input stay with
        // the activity.
        final PopupWindow popup = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popup.setOutsideTouchable(true);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Seen (or timed out): the message is done, and a later foreground shows nothing.
                if (d == popup) {
                    d = null;
                    b = null;
                }
            }
        });
        // d is set before the popup is shown, so a nested call to g() sees it and returns at once.
        d = popup;
        popup.showAtLocation(anchor, Gravity.TOP, 0, 0);
        // z_2 kind 24 takes the popup down when its time is up.
        dismissTask = new z_2(this, 24);
        // The timer runs on the activity's handler, which is also where q() removes it.
        activity.handler.postDelayed(dismissTask, DISPLAY_MILLIS);
        AppManager.logScreenView("Push", title != null ? title : "Popup");
    }
}
