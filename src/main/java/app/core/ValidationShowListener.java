/*
 * When an AlertDialog is shown, disables its positive button and attaches one shared
 * InputTextWatcher to both input fields. The watcher is given this listener, the button and the
 * code 2, so one watcher sees edits in either field.
 */
package app.core;

import android.content.DialogInterface;
import android.widget.Button;
import android.widget.EditText;

import com.welriria.apis.InputTextWatcher;

import androidx.appcompat.app.AlertDialog;

public final class ValidationShowListener implements DialogInterface.OnShowListener {
    public final EditText firstInput;
    public final EditText secondInput;

    public ValidationShowListener(EditText firstInput, EditText secondInput) {
        this.firstInput = firstInput;
        this.secondInput = secondInput;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        // -1 is DialogInterface.BUTTON_POSITIVE. The lookup is done in onShow because an
        // AlertDialog's buttons are created when it is shown.
        Button button = ((AlertDialog) dialogInterface).getButton(-1);
        DateUtils.setEnabled(button, false);

        InputTextWatcher watcher =
                new InputTextWatcher(this, button, 2);

        // The same watcher instance is attached to both fields, so a change in either one reaches
        // the same object.
        firstInput.addTextChangedListener(watcher);
        secondInput.addTextChangedListener(watcher);
    }
}
