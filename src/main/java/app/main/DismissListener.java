/*
 * Stores kind without ever reading it; any button it is attached to just dismisses the dialog the
 * click came from.
 */
package app.main;

import android.content.DialogInterface;

/**
 * A dialog's "Cancel" button (kind 3): it only closes the dialog, and nothing else happens.
 */
public final class DismissListener implements DialogInterface.OnClickListener {
    public final int kind;

    public DismissListener(int kind) {
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
