/*
 * Keeps a dialog's positive button disabled when the dialog first appears and hands that button
 * and the input field to an InputTextWatcher. The button must be fetched in onShow, because
 * AlertDialog buttons exist only once the dialog is shown.
 */
package app.core;

import android.content.DialogInterface;
import android.widget.Button;
import android.widget.TextView;

import com.welriria.apis.InputTextWatcher;

import androidx.appcompat.app.AlertDialog;

public final class SubmitButtonEnabler implements DialogInterface.OnShowListener {
    public final TextView field;

    public SubmitButtonEnabler(ProfileManager manager, TextView textView) {
        this.field = textView;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        // -1 is DialogInterface.BUTTON_POSITIVE.
        Button button = ((AlertDialog) dialogInterface).getButton(-1);
        DateUtils.setEnabled(button, false);
        TextView textView = this.field;
        // The watcher receives the button and the field, so any later change to the button's
        // enabled state has to come from it.
        textView.addTextChangedListener(new InputTextWatcher(button, textView));
    }
}
