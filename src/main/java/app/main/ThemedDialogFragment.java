package app.main;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import app.core.AppManager;
import androidx.appcompat.app.AlertDialog;

/**
 * Hosts an AlertDialog that must be assigned to dialog before the fragment is created.
 */
public class ThemedDialogFragment extends DialogFragment {
    public AlertDialog dialog;

    public ThemedDialogFragment() {
    }

    public ThemedDialogFragment(int ignored) {
    }

    @Override
    public final void onCreate(Bundle bundle) {
        // Passes null instead of bundle, so super never receives saved state.
        super.onCreate(null);
        // Nothing to show without a dialog.
        if (this.dialog == null) {
            dismiss();
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        Dialog dialog = this.dialog;
        // After recreation dialog is null and onCreate has already dismissed; return a placeholder.
        if (dialog == null) {
            return super.onCreateDialog(bundle);
        }
        dialog.getWindow().setBackgroundDrawable(AppManager.transparentDrawable);
        return dialog;
    }
}
