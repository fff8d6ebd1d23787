/*
 * Lists the members of one leaderboard group in a single-section table and lets the group's owner
 * add and remove them. onCreate finds the group by the name given in the arguments, and row
 * counts, edit checks and removals all read its "leadGroupMembers" array. Members are added by
 * email through a POST request, either typed into a dialog or read from a picked contact, and are
 * removed after a confirmation dialog.
 */
package com.welriria.apis;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.welriria.BULLER.R;

import app.core.AppManager;
import app.core.LeaderboardManager;
import androidx.appcompat.app.AlertController.AlertParams;
import androidx.appcompat.app.AlertDialog;
import json.JsonObject;
import json.JsonString;
import json.JsonArray;

public class GroupMembersController extends BaseTableFragment
{
	public JsonObject group;

	public TextView emailField;
	public final ControllerReceiver receiver = new ControllerReceiver(this,12);

	@Override
	public final boolean canEditItemAt(IndexPath idxPath)
	{
		// Editable only when the viewer owns the group and the row's member is not an owner, so an
		// owner's own row can't be swiped away.
		JsonObject member = (JsonObject)((JsonArray)this.group.getValue("leadGroupMembers")).get(idxPath.row);
		return this.group.getBoolean("is_owner") && (!member.getBoolean("is_owner"));
	}

	@Override
	public final ItemViewHolder holderForType(int viewType)
	{ return new DetailRowHolder(this,2); }

	@Override
	public final int numberOfRowsInSection(int section)
	{
		// group stays null when no group matched the name in onCreate, and then the table is
		// empty. A group without a members array also yields 0 rows.
		if (group == null) return 0;
		JsonArray members = (JsonArray)this.group.getValue("leadGroupMembers");
		return (members != null) ? members.items.size() : 0;
	}

	@Override
	public final int numberOfSections()
	{ return 1; }

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		// Result of the contact picker: the email is read from the "data1" column of the picked
		// contact.
		if ((requestCode == 121) && (resultCode == Activity.RESULT_OK)) 
		{
			// Request code 121 must match the one that launched the contact picker. A null intent
			// or an empty cursor throws inside the try, the exception is printed and nobody is
			// added; the cursor is closed either way.
			Cursor cursor = null;
			try
			{
				cursor = this.pa.getContentResolver().query(intent.getData(),new String[] {"display_name","data1"},null,null,null);
				int index = cursor.getColumnIndex("data1");
				cursor.moveToFirst();
				addMemberByEmail(cursor.getString(index));
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally 
			{
				if (cursor != null) cursor.close();
			}
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		String gname = this.args.getString("groupName");
		// The first group whose group_name equals the groupName argument wins, and any later
		// duplicates are ignored.
		for (Object item : LeaderboardManager.getInstance().groups.items)
		{
			JsonObject grec = (JsonObject)item;
			if (grec.getString("group_name").equals(gname))
			{
				this.group = grec; break;
			}
		}
		
		this.lFilter = new IntentFilter(LeaderboardManager.leaderGroupMembersUpdatedAction);
		this.lReceiver = this.receiver;
		this.isGrouped = true;
		footersEnabled(true);
		refreshEnabled(true);
	}

	@Override
	public final void onCreateOptionsMenu(Menu menu,MenuInflater menuInflater)
	{
		// The menu is cleared first so repeated calls don't stack items, and the add item is then
		// removed unless the viewer owns the group.
		menu.clear();		
		menuInflater.inflate(R.menu.leaderboard_group_member,menu);
		if ((this.group == null) || !this.group.getBoolean("is_owner"))
		{
			menu.removeItem(R.id.leaderGroupMember);
		}
		this.pa.tintMenuIconsExcept(menu);
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() != R.id.leaderGroupMember)
			return super.onOptionsItemSelected(item);
		final View addr = this.pa.getLayoutInflater().inflate(R.layout.alert_addressview,null);
        TextView tview = (TextView)addr.findViewById(R.id.message);
        this.emailField = (TextView)addr.findViewById(R.id.phone);
        AlertDialog.Builder abuilder = new AlertDialog.Builder(this.pa, R.style.DialogTheme);
        tview.setText("Enter the member's email address");
        this.emailField.setHint("Email address");
        this.emailField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        AlertDialog.Builder titled = abuilder.setView(addr).setTitle("Add A Group Member");
        titled.setPositiveButton("Add", new ContactPickerClickListener(this,1));
        titled.setNegativeButton("Cancel", new DialogActionListener(3));
        // The neutral button is set through the builder's AlertParams fields directly and uses the
        // same listener class as Add, with code 0.
        AlertParams params = titled.P;
        params.mNeutralButtonText = "Find in Contacts";
        params.mNeutralButtonListener = new ContactPickerClickListener(this,0);
        AlertDialog adialog = abuilder.create();
        adialog.setOnShowListener(new DialogShowListener(this,2));
        this.pa.showDialogSafely(adialog, "GroupMemberAlert", false, false);
		return true;
	}

	public final void addMemberByEmail(String email)
	{
		JsonArray emails = new JsonArray(1);
		emails.add(new JsonString(email));
		LeaderboardManager manager = LeaderboardManager.getInstance();
		JsonObject body = new JsonObject();
		// putValue takes the value first and the key second, so the body is {"member_emails":
		// [email]}, posted to
		// resorts/<resort>/user_groups/<group_id>/user_group_memberships/bulk_add.
		body.putValue(emails,"member_emails");
		manager.sendRequest(body,
				util.StringUtils.concat("resorts/", AppManager.session.getResortIdentifier(), "/user_groups/", this.group.getString("group_id"),
				"/user_group_memberships/bulk_add"), "POST");
	}

	@Override
	public final void tappedAt(IndexPath idxPath)
	{ }

	@Override
	public final void removeItemAt(IndexPath idxPath)
	{
		JsonArray members = (JsonArray)this.group.getValue("leadGroupMembers");
		// The member record is captured here and handed to the Remove listener, not looked up
		// again when the button is pressed.
		final JsonObject member = (JsonObject)members.get(idxPath.row);
		AlertDialog.Builder abuilder = new AlertDialog.Builder(this.pa, R.style.DialogTheme);
		AlertDialog.Builder titled = abuilder.setTitle("Really remove "+member.getString("display_name")+" from group?");
		titled.P.mIconId = R.drawable.ic_dialog_alert;
		titled.setPositiveButton("Remove",new ActionClickListener2(this,member,2));
		titled.setNegativeButton("Cancel", new ActionClickListener2(this,idxPath,1));
        this.pa.showDialogSafely(abuilder.create(), "RemoveMemberAlert", false, false);
	}

	/**
	 * ResultCallback3 kind 2 ends the refresh and calls dataUpdated only on success, so a failed
	 * fetch just ends the refresh.
	 */
	@Override
	public final void startRefresh()
	{ LeaderboardManager.getInstance().fetchGroup(this.group,new ResultCallback3(this,2)); }

	@Override
	public final String titleForFooterInSection(int section)
	{ return ((this.group != null) && this.group.getBoolean("is_owner")) ? "Tap + to add a member. Swipe to remove a member." : null; }

	@Override
	public final int viewTypeAt(IndexPath idxPath)
	{ return idxPath.section; }
}
