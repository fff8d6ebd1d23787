/*
 * Dispatches clicks for two cases, chosen by the type given at construction. Type 0 hands the
 * click to a HomeViewController inner listener built for the JsonObject payload. Every other type
 * acts on a popup holder: it opens the holder's url in a WebViewController when the payload is
 * non-null, then dismisses the holder's PopupWindow.
 */
package com.welriria.apis;

import android.os.SystemClock;
import android.view.View;
import android.widget.PopupWindow;

import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.FragmentManager;

import app.core.AppManager;
import json.JsonObject;

import com.welriria.BULLER.R;

public final class ViewClickListener implements View.OnClickListener {
    public final Object owner;
    public final Object payload;
    public final int type;

    public ViewClickListener(Object obj, Object obj2, int i) {
        this.type = i;
        this.owner = obj;
        this.payload = obj2;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.type) {
            case 0: {
                long elapsedRealtime = SystemClock.elapsedRealtime();
                HomeViewController controller = (HomeViewController) this.owner;
                // Each click creates a new inner listener bound to this controller and payload,
                // and passes it the same view.
                controller.new ViewClickListener((JsonObject) this.payload).onClick(view);
                return;
            }
            default: {
                com.google.firebase.messaging.x_2 popup = (com.google.firebase.messaging.x_2) this.owner;
                // The payload is only tested for null, and the url itself comes from the holder's
                // b field.
                if ((String) this.payload != null) {
                    WebViewController controller = WebViewController.newInstance(((JsonObject) popup.b).getString("url"), AppManager.appName);
                    FragmentManager fragmentManager = AppManager.mainActivity.getSupportFragmentManager();
                    BackStackRecord transaction = new BackStackRecord(fragmentManager);
                    // Fade animations are set both for adding the page and for popping it off the
                    // back stack. The back-stack entry is named by the controller's class name.
                    transaction.mEnterAnim = android.R.anim.fade_in;
                    transaction.mExitAnim = android.R.anim.fade_out;
                    transaction.mPopEnterAnim = android.R.anim.fade_in;
                    transaction.mPopExitAnim = android.R.anim.fade_out;
                    transaction.addToBackStack(controller.getClass().getName());
                    transaction.doAddOp(R.id.fragmentContainer, controller, null, 1);
                    // commitInternal(true) commits while allowing state loss. The popup is then
                    // dismissed whether or not a page was opened.
                    transaction.commitInternal(true);
                }
                ((PopupWindow) popup.d).dismiss();
                return;
            }
        }
    }
}
