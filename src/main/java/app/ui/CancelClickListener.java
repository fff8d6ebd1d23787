/*
 * A dialog button listener that cancels the dialog, which runs the dialog's cancel listener and
 * then dismisses it.
 */
package app.ui;

import android.content.DialogInterface;

/**
 * A dialog's "Cancel" button. It cancels the dialog rather than only closing it, so the dialog's
 * cancel listener learns that the user backed out. The kind is the merged listener's role
 * (3, cancel).
 */
public final class CancelClickListener implements DialogInterface.OnClickListener {
    public final int kind;

    public CancelClickListener(int kind) {
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A plain dismiss would skip the cancel listener.
        dialog.cancel();
    }
}
