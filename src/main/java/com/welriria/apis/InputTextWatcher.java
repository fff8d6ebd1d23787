/*
 * Enables or disables a dialog button as the user types, according to mode: 0 checks a leaderboard
 * group name, 1 a ticket code, 2 a pair of entries that must match, and 3 any non-empty text. Only
 * afterTextChanged acts; the other two callbacks do nothing in any mode.
 */
package com.welriria.apis;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.TransformationMethod;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.core.DateUtils;
import app.core.ValidationShowListener;

public final class InputTextWatcher implements TextWatcher {
    public final int mode;
    /**
     * For modes 0 to 2 this is the dialog's show listener, and for mode 3 it is the watched
     * TextView; each branch casts it to match.
     */
    public final Object target;
    public final Button button;

    public InputTextWatcher(DialogInterface.OnShowListener listener, Button button, int i) {
        this.mode = i;
        this.target = listener;
        this.button = button;
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        switch (this.mode) {
            case 0: break;
            case 1: break;
            case 2: break;
            default:
                break;
        }
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        switch (this.mode) {
            case 0: break;
            case 1: break;
            case 2: break;
            default:
                break;
        }
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        boolean z = false;
        boolean z2 = false;
        switch (this.mode) {
            case 0:
                LeaderboardGroupsFragment leaderboardGroupsFragment = (LeaderboardGroupsFragment) ((DialogShowListener) this.target).owner;
                String groupName = leaderboardGroupsFragment.groupNameInput.getText().toString();
                // Quotes are stripped and the cursor is moved to the end. The setText call runs
                // this watcher again, but that second pass finds no quote, so it doesn't repeat.
                if (groupName.contains("\"")) {
                    leaderboardGroupsFragment.groupNameInput.setText(groupName.replace("\"", ""));
                    EditText editText = leaderboardGroupsFragment.groupNameInput;
                    editText.setSelection(editText.getText().length());
                }
                // The button is enabled once the cleaned name has at least 6 characters.
                if (leaderboardGroupsFragment.groupNameInput.getText().length() >= 6) {
                    z = true;
                }
                DateUtils.setEnabled(this.button, z);
                return;
            case 1:
                String code = editable.toString();
                // Needs exactly 11 characters matching the owner's alphanumericPattern; a
                // 10-character code keeps the button disabled.
                if (((EnterTicketDialogFragment) ((DialogShowListener) this.target).owner).alphanumericPattern.matcher(code).matches() && code.length() == 11) {
                    z2 = true;
                }
                DateUtils.setEnabled(this.button, z2);
                return;
            case 2:
                ValidationShowListener validationShowListener = (ValidationShowListener) this.target;
                // The first entry must have at least 6 characters and equal the second exactly.
                if (validationShowListener.firstInput.getText().length() >= 6 && validationShowListener.firstInput.getText().toString().equals(validationShowListener.secondInput.getText().toString())) {
                    z2 = true;
                }
                DateUtils.setEnabled(this.button, z2);
                // The second field copies the first field's transformation method, so both show or
                // hide their text the same way.
                TransformationMethod transformationMethod = validationShowListener.firstInput.getTransformationMethod();
                validationShowListener.secondInput.setTransformationMethod(transformationMethod);
                return;
            default:
                if (((TextView) this.target).getText().length() > 0) {
                    z = true;
                }
                DateUtils.setEnabled(this.button, z);
                return;
        }
    }

    /**
     * Mode 3 constructor, which enables the button whenever the TextView is non-empty.
     */
    public InputTextWatcher(Button button, TextView textView) {
        this.mode = 3;
        this.button = button;
        this.target = textView;
    }
}
