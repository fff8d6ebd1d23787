/*
 * Reacts to finished text edits according to kind: 0 enables the target button only when the text
 * matches Android's email pattern, 1 and 2 show a view only while the text is non-empty, and any
 * other kind tidies the profile dialog. Only afterTextChanged does any work.
 */
package com.welriria.apis;

import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.TransformationMethod;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.core.DateUtils;

public final class EditTextWatcher implements TextWatcher
{
	public final int kind;
	public final Object target;

	public EditTextWatcher(Object targ,int k) {target = targ; kind = k;}

	@Override
	public final void afterTextChanged(Editable text)
	{
		int idx = this.kind;
		if (idx == 0)
		{
			boolean valid = Patterns.EMAIL_ADDRESS.matcher(text.toString()).matches();
			DateUtils.setEnabled((Button)this.target,valid);
		}
		else if (idx == 1)
		{
			((CellViewHolder)this.target).labelView.setVisibility((text.length() > 0) ? View.VISIBLE : View.GONE);
		}
		else if (idx == 2)
		{
			((TextView)((TextRowHolder)this.target).callback).setVisibility((text.length() > 0) ? View.VISIBLE : View.GONE);
		}
		else
		{
			DialogShowListener dsh = (DialogShowListener)this.target;
			String emal = ((ProfileDialogFragment)dsh.owner).nameField.getText().toString();
			// Double quotes are stripped from the name, so Ann "B" becomes Ann B, and the cursor
			// goes back to the end. If this watcher sits on nameField, setText calls it again, but
			// that second pass finds no quote.
			if (emal.contains("\""))
			{
				((ProfileDialogFragment)dsh.owner).nameField.setText(emal.replace("\"",""));
				((ProfileDialogFragment)dsh.owner).nameField.setSelection(((ProfileDialogFragment)dsh.owner).nameField.getText().length());
			}
			ProfileDialogFragment.updateSubmitButton(((ProfileDialogFragment)dsh.owner),((ProfileDialogFragment)dsh.owner).positiveButton);
			// The repeat field copies the password field's transformation, so the two fields hide
			// or show characters together.
			TransformationMethod tMethod = ((ProfileDialogFragment)dsh.owner).passwordField.getTransformationMethod();
			((ProfileDialogFragment)dsh.owner).passwordRepeatField.setTransformationMethod(tMethod);
		}
	}

	@Override
	public final void beforeTextChanged(CharSequence text,int start,int count,int after)
	{
		final int kind = this.kind;

		switch(kind)
		{

			case 0:
			case 1:
			case 2:
			default:
				break;
		}
	}

	@Override
	public final void onTextChanged(CharSequence text,int start,int count,int after)
	{
		final int kind = this.kind;

		switch(kind)
		{
			case 0:
			case 1:
			case 2:
			default:
				break;
		}
	}
}
