/*
 * Shows tickets in two sections: section 0 is a single create-ticket row, and section 1 lists
 * TicketManager's saved tickets, or one placeholder row when there are none. View types 0, 1 and 2
 * map the create row, the ticket rows and the placeholder to their holders, and only real ticket
 * rows can be swiped away. Ticket status is refreshed each time the screen resumes and on refresh.
 */
package com.welriria.apis;

import android.content.IntentFilter;
import android.os.Bundle;

import app.core.AppManager;
import app.core.TicketManager;
import app.mapui.TicketInfo;

public class TicketListController extends BaseTableFragment
{
	public final ControllerReceiver receiver = new ControllerReceiver(this,17);

	@Override
	public final boolean canEditItemAt(IndexPath idxPath)
	{ return (idxPath.section == 1) && (TicketManager.getInstance().tickets.size() > 0); }

	@Override
	public final ItemViewHolder holderForType(int viewType)
	{
		if (viewType == 0) return new InfoRowHolder2(this,1);
		if (viewType == 1) return new InfoRowHolder2(this,2);
		return new ConditionsBinder(this,2);
	}

	@Override
	public final int numberOfRowsInSection(int section)
	{
		if (section == 0) return 1;
		// An empty ticket list still yields one row, so the placeholder shows.
		return TicketManager.getInstance().tickets.size() > 0 ? TicketManager.getInstance().tickets.size() : 1;
	}

	@Override
	public final int numberOfSections()
	{ return 2; }

	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.lFilter = new IntentFilter(TicketInfo.ticketUpdatedAction);
		this.lReceiver = this.receiver;
		configureFromDictionary(TicketManager.getInstance().ticketsStore);
		refreshEnabled(true);
	}

	@Override
	public final void onResume()
	{
		super.onResume();
		TicketManager.getInstance().refreshTicketStatus();
	}

	@Override
	public final void onStart()
	{
		super.onStart();
		AppManager.logScreenView("Action","Tickets");
	}

	@Override
	public final void removeItemAt(IndexPath idxPath)
	{
		// canEditItemAt limits removal to real ticket rows, whose row number is the index into
		// tickets; the change is saved before the table reloads.
		TicketInfo tinfo = (idxPath.section == 1) ? (TicketInfo)TicketManager.getInstance().tickets.get(idxPath.row) : null;
		TicketManager.getInstance().tickets.remove(tinfo); 
		TicketManager.getInstance().saveTickets();
		dataUpdated();
	}

	@Override
	public final void startRefresh()
	{
		// With no tickets there is nothing to refresh, so the refresh ends at once.
		if (TicketManager.getInstance().tickets.size() > 0)
			TicketManager.getInstance().refreshTicketStatus();
		else endRefresh();
	}

	@Override
	public final void tappedAt(IndexPath idxPath)
	{
		if (idxPath.section == 0)
		{
			EnterTicketDialogFragment fragment = new EnterTicketDialogFragment();
			Bundle bundle = new Bundle();
			fragment.setArguments(bundle);
			bundle.putString("pageTitle","Create Ticket");
			this.pa.showDialogFragment(fragment,"createTicket");
		}
		else if (idxPath.section == 1)
		{
			TicketDialogFragment fragment = new TicketDialogFragment();
			Bundle bundle = new Bundle();
			fragment.setArguments(bundle);
			bundle.putString("pageTitle","Ticket");
			// ticketID carries the row index, which is the ticket's position in TicketManager's
			// tickets list.
			bundle.putInt("ticketID",idxPath.row);
			this.pa.showDialogFragment(fragment,"showTicket");
		}
	}

	@Override
	public final String titleForHeaderInSection(int section)
	{ return (section == 1) ? "Saved Tickets" : null; }

	@Override
	public final int viewTypeAt(IndexPath idxPath)
	{ return (idxPath.section == 1) ? (TicketManager.getInstance().tickets.size() > 0 ? 1 : 2) : 0; }
}
