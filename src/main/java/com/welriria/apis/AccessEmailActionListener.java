/*
 * Runs access validation when the user presses the keyboard's Done action in the access dialog's
 * input, returning true only when validation passed; any other action returns false so the default
 * editor handling still applies.
 */
package com.welriria.apis;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

public final class AccessEmailActionListener implements TextView.OnEditorActionListener {
    public final AccessDialogFragment owner;

    public AccessEmailActionListener(AccessDialogFragment owner) {
        this.owner = owner;
    }

    public final @Override boolean onEditorAction(TextView view, int action, KeyEvent event) {
        return action == EditorInfo.IME_ACTION_DONE ? AccessDialogFragment.validateAccess(owner) : false;
    }
}
