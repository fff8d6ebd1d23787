/*
 * Ticket-code entry dialog that cannot be cancelled and is titled from the "pageTitle" argument.
 * onCreate prepares a pattern and the host activity, and onCreateDialog uses that activity to
 * inflate the single-field layout. The Create button gets DialogButtonListener mode 1, Cancel gets
 * mode 0, and the show listener gets mode 4; each is given this fragment.
 */
package com.welriria.apis;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.welriria.BULLER.R;

import app.core.AppManager;
import androidx.appcompat.app.AlertDialog;
import app.main.MainActivity;

import java.util.regex.Pattern;

public class EnterTicketDialogFragment extends DialogFragment {
public EditText ticketInput;
public Pattern alphanumericPattern;
public MainActivity activity;


@Override
public final void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// The star quantifier means an empty string also matches, so only ASCII letters and digits are
	// rejected as non-matching when present.
	alphanumericPattern = Pattern.compile("^[a-zA-Z0-9]*$");
	activity = (MainActivity) getActivity();
	}

@Override
public final Dialog onCreateDialog(Bundle savedInstanceState) {
	String title = getArguments().getString("pageTitle");
	AlertDialog.Builder builder = new AlertDialog.Builder(activity,R.style.DialogTheme);
	View layout = activity.getLayoutInflater().inflate(R.layout.dialog_enterticket, null);
	ticketInput = (EditText) layout.findViewById(R.id.ticketCode);
	AlertDialog.Builder titledBuilder = builder.setView(layout).setTitle(title);
	titledBuilder.setPositiveButton("Create", new DialogButtonListener(this,1));
	titledBuilder.setNegativeButton("Cancel", new DialogButtonListener(this,0));
	// The builder setters return the same builder, so titledBuilder's buttons are part of the
	// dialog created here.
	Dialog dialog = builder.create();
	dialog.setOnShowListener(new DialogShowListener(this,4));
	// Set on the fragment, so back presses and outside taps do not close the dialog; only its
	// buttons do.
	setCancelable(false);
	dialog.getWindow().setBackgroundDrawable(AppManager.transparentDrawable);

	return dialog;
	}
}
