/*
 * Wires up a dialog's buttons once it is shown, because AlertDialog buttons can only be fetched
 * after show. mode picks which kind of fragment owns the dialog, and owner is cast to that type.
 * Mode 1 and the default start with the positive button disabled and let an InputTextWatcher
 * enable it. Modes 2 and 3 set the first state from the text already in the fields, and modes 0
 * and 3 put their own click listener on the positive button.
 */
package com.welriria.apis;

import android.content.DialogInterface;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import app.core.DateUtils;

public final class DialogShowListener implements DialogInterface.OnShowListener {
    public final int mode;
    public final Fragment owner;

    public DialogShowListener(Fragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onShow(DialogInterface dlg) {
        switch (mode) {
            case 0: {
                Button theButton = ((AlertDialog) dlg).getButton(AlertDialog.BUTTON_POSITIVE);
                // A listener set on the button itself replaces the dialog's built-in handler, so
                // tapping does not close the dialog on its own.
                theButton.setOnClickListener(new MultiClickListener(this, 0));
                return;
            }
            case 1: {
            Button sButton = ((AlertDialog) dlg).getButton(AlertDialog.BUTTON_POSITIVE);
            DateUtils.setEnabled(sButton,false);

            EditText nameField = ((LeaderboardGroupsFragment) owner).groupNameInput;
            InputTextWatcher newLeaveFilter = new InputTextWatcher(this, sButton, 0);
            nameField.addTextChangedListener(newLeaveFilter);

            }
            return;
            case 2: {GroupMembersController mfc = ((GroupMembersController) owner);
                Button theButton = ((AlertDialog) dlg).getButton(AlertDialog.BUTTON_POSITIVE);
                // The button starts enabled only when the email field already holds text; the
                // watcher keeps it in step after that.
                DateUtils.setEnabled(theButton, mfc.emailField
                        .getText().length() > 0);
                EditTextWatcher textWatcher = new EditTextWatcher(theButton, 0);
                mfc.emailField.addTextChangedListener(textWatcher);

            } return;
            case 3: {ProfileDialogFragment pdc = (ProfileDialogFragment) owner;
                AlertDialog aDlg = (AlertDialog) dlg;
                // The profile fragment keeps both buttons so handleSignInResult can re-enable them
                // after a failed attempt.
                pdc.positiveButton = aDlg.getButton(AlertDialog.BUTTON_POSITIVE);
                pdc.cancelButton = aDlg.getButton(AlertDialog.BUTTON_NEGATIVE);
                ProfileDialogFragment.updateSubmitButton(pdc, pdc.positiveButton);
                // One watcher instance is shared by all four fields and stored on the fragment.
                pdc.textWatcher = new EditTextWatcher(this, 3);
                pdc.emailField.addTextChangedListener(pdc.textWatcher);
                pdc.passwordField.addTextChangedListener(pdc.textWatcher);
                pdc.passwordRepeatField.addTextChangedListener(pdc.textWatcher);
                pdc.nameField.addTextChangedListener(pdc.textWatcher);
                pdc.positiveButton.setOnClickListener(new ProfileSaveListener(this));
            } return;
            // Any mode other than 0 to 3 assumes the owner is an EnterTicketDialogFragment and
            // uses InputTextWatcher's mode 1 filter.
            default: {
                Button theButton = ((AlertDialog) dlg).getButton(AlertDialog.BUTTON_POSITIVE);
                DateUtils.setEnabled(theButton, false);
                InputTextWatcher ticketFilter = new InputTextWatcher(this, theButton, 1);
                ((EnterTicketDialogFragment) owner).ticketInput.addTextChangedListener(ticketFilter);
            }
        }
    }
}
