/*
 * One listener per alert button: a press only sends its stored action through
 * AppManager.sendEvent, and the dialog closes itself as usual.
 */
package app.core;

import android.content.DialogInterface;

/**
 * A button of AppManager.showTrackingAlert (kind 0 the positive one, 1 the negative one): it
 * sends its action, e.g. "com.welriria.action.stopLogging", on the local broadcast manager, where
 * com.welriria.app.AppManager.MainReceiver carries it out. A button without an action only closes
 * the alert.
 */
public final class AlertButtonListener implements DialogInterface.OnClickListener {
    public final String action;
    public final int kind;

    public AlertButtonListener(String action, int kind) {
        this.action = action;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (action != null) {
            AppManager.sendEvent(action);
        }
    }
}
