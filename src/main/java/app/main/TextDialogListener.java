/*
 * Dialog button handler that asks MainActivity to request the permission named by text when
 * clicked. The kind value and the clicked button index do not change the outcome, since every
 * branch makes the same call.
 */
package app.main;

import android.content.DialogInterface;

public final class TextDialogListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final MainActivity activity;
    public final String text;

    public TextDialogListener(MainActivity activity, String text, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.text = text;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0:
                activity.requestPermission(text);
                return;
            default:
                activity.requestPermission(text);
                return;
        }
    }
}
