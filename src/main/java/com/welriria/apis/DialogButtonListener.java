package com.welriria.apis;

import android.content.DialogInterface;

import app.core.TicketManager;

///
/// Handles the buttons of the ticket entry dialog: action 0 cancels,
/// any other action redeems the entered ticket.
///
public final class DialogButtonListener implements DialogInterface.OnClickListener
{
	public final EnterTicketDialogFragment dialog;
	public final int mAction;

	public DialogButtonListener(final EnterTicketDialogFragment dialog, final int action) {
		mAction = action;
		this.dialog = dialog;
	}
	@Override
	public void onClick(final DialogInterface dlg, final int which)
	{
		switch(mAction) {
		case 0:
			dialog.dismiss();
			break;
		default:
			// The key is lowercased before the dialog closes, because dismissing may release the
			// input view.
			final String ticketKey = dialog.ticketInput.getText().toString().toLowerCase();
			dialog.dismiss();
			TicketManager.getInstance().redeemTicket2(ticketKey);
			break;
		}
	}
}
