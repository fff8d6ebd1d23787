/*
 * Hides the soft keyboard when the user touches a dialog's background. Mode 0 serves an
 * AccessDialogFragment and any other mode a ProfileDialogFragment. Both branches return true, so
 * every touch is consumed, and neither does anything when the activity has no focused view.
 */
package com.welriria.apis;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.DialogFragment;

public final class HideKeyboardTouchListener implements View.OnTouchListener {

    public final int mode;
    public final DialogFragment owner;

    public HideKeyboardTouchListener(DialogFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        switch (mode) {
            case 0 : {
            AccessDialogFragment adc = (AccessDialogFragment) owner;
            if (adc.activity.getCurrentFocus() != null) {
                InputMethodManager inputMethodManager = (InputMethodManager) adc.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Uses the email field's window token rather than the focused view's, and flag
                    // 0 hides the keyboard however it was opened.
                    inputMethodManager.hideSoftInputFromWindow(adc.emailInput.getApplicationWindowToken(), 0);
            }
            } return true;
            default : { ProfileDialogFragment pdc = (ProfileDialogFragment) owner;
            View focusedView = pdc.activityListener.getCurrentFocus();
            if (focusedView != null) {
                InputMethodManager inputMethodManager = (InputMethodManager) pdc.activityListener.getSystemService(Context.INPUT_METHOD_SERVICE);
                // HIDE_NOT_ALWAYS leaves the keyboard up if the user opened it explicitly.
                inputMethodManager.hideSoftInputFromWindow(focusedView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } return true;
        }
    }
}
