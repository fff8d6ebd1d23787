/*
 * Binds one table row in one of two modes, chosen by the constructor, which also picks the layout.
 * Mode 0 shows a leaderboard group: an owner mark, the group name and its member counts. Mode 1
 * shows a run from TrackDetailController's log, with its time, its distance or drop and its
 * duration, plus a checkbox that writes trackEnabled back into the run. boundItem holds the group
 * in mode 0 and the CheckBox in mode 1, so its type depends on mode.
 */
package com.welriria.apis;

import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import app.core.AppManager;
import app.core.DateUtils;
import app.core.LeaderboardManager;

import com.welriria.BULLER.R;

import java.util.ArrayList;

///
/// Row holder for either a leaderboard group (mode 0) or a track run
/// with an enable checkbox (mode 1).
///
public final class ListRowHolder extends ItemViewHolder implements CompoundButton.OnCheckedChangeListener
{
	/**
	 * Holds the group JsonObject in mode 0 after bind, and the row's CheckBox in mode 1.
	 */
	public Object boundItem;

	public final TextView primaryText;

	public final TextView detailText;

	/**
	 * 0 for group rows, 1 for run rows; every switch below branches on it.
	 */
	public final int mode;

	public final BaseTableFragment parent;

	public ListRowHolder(final LeaderboardGroupsFragment parent)
	{
		// The view is not attached here, because the RecyclerView attaches it itself.
		super(parent, parent.vInflater.inflate(R.layout.listrow_leadergroup, parent.recyclerView, false));

		mode = 0;
		this.parent = parent;
		primaryText = itemView.findViewById(R.id.title);
		TextView ownerName = itemView.findViewById(R.id.ownerName);
		detailText = itemView.findViewById(R.id.textDetail);
	}

	public ListRowHolder(final TrackDetailController parent)
	{
		super(parent, parent.vInflater.inflate(R.layout.listrow_checkbox_detail, parent.recyclerView, false));

		mode = 1;
		this.parent = parent;
		primaryText = itemView.findViewById(R.id.textLabel);
		detailText = itemView.findViewById(R.id.textDetail);
		// In mode 1 the CheckBox is stored once, and this holder is its change listener.
		boundItem = (CheckBox)itemView.findViewById(R.id.checkButton);
		((CheckBox)boundItem).setOnCheckedChangeListener(this);
		setEnabledState(false);
	}

	@Override
	public void bind(final IndexPath position)
	{
		switch (mode) {
		case 0: {
			// Each bind fetches the group again, because the holder may be reused for another row.
			boundItem = (json.JsonObject)LeaderboardManager.getInstance().groups.get(position.row);
			json.JsonArray memberList = (json.JsonArray)((json.JsonObject)boundItem).get("leadGroupMembers");
			int n = 0;
			int nSharing = 0;

			StringBuilder buf = new StringBuilder();
			if (((json.JsonObject)boundItem).getBoolean("is_owner")) {
				buf.append("● ");	// filled if group owner
			} else {
				buf.append("○ ");	// otherwise empty
			}
			buf.append(((json.JsonObject)boundItem).getString("group_name"));
			final String title = buf.toString();
			primaryText.setText(title);
			if (memberList != null) {
				final ArrayList members = memberList.items;
				n = members.size();
				for (final Object item : members) {
					final json.JsonObject member = (json.JsonObject)item;
					// Counts sharing members but skips any entry whose id equals the group's own
					// id.
					if ( ! member.getString("id").equals(((json.JsonObject)boundItem).getString("id")) &&
					    member.getBoolean("is_sharing_location")) {
						++nSharing;
					}
				}
				if (((LeaderboardGroupsFragment)parent).sharingMode) {
					// Example: 3 members with 1 sharing gives "3 members, 1 sharing", and 1 member
					// gives "1 member, 0 sharing".
					detailText.setText(String.format(n == 1? "%d member, %d sharing" : "%d members, %d sharing", n, nSharing));
				} else {
					detailText.setText(String.format(n == 1? "%d member" : "%d members", n));
				}
			} else {
				// A group without a member list shows no detail text.
				detailText.setText(null);
			}
			break;
		}
		default:
		{
			final TrackDetailController viewController = (TrackDetailController)parent;
			json.JsonObject run = (json.JsonObject)(((json.JsonArray)viewController.log.get("logRuns")).get(position.row));
			final double dt = ((json.DoubleValue)run.get("trackStartTime")).value;
			final String fullTimeString = viewController.timeFormat.format(json.DateConverter.toDate(dt));
			final double distance = ((json.DoubleValue)run.get("trackDistance")).value;
			final double drop = ((json.DoubleValue)run.get("trackDrop")).value;
			final double duration = ((json.DoubleValue)run.get("trackDuration")).value;
			// In this branch the distance is shown in kilometres and the duration in hours and
			// minutes; for example, 3725 s gives 62 min, shown as "1 hr 2 min".
			final boolean metric = AppManager.session.summerLogging;
			if (metric) {
				// Rows are numbered from 1 by adding 1 to the zero-based row.
				final String label = String.format("%d (%s)  %s", position.row+1, fullTimeString, DateUtils.formatDistance((float)distance / 1000f, true));
				primaryText.setText(label);
				final long secs = (long)duration, mins = secs / 60, hrs = mins / 60;
				detailText.setText(String.format("%d hr %d min", hrs, mins%60));
			} else {

				// subcaption
				String liftInfo = "";
				// The lift line is only added when the run has a tracklift entry.
				if (run.get("tracklift") != null) {
					json.JsonObject liftData = (json.JsonObject)(run.get("tracklift"));
					liftInfo = "From " + liftData.get("name") + "\n";
				}

				// caption
				final String fullCaption = String.format("%d (%s)  %s", position.row+1, fullTimeString, DateUtils.formatVertical(drop, true));
				primaryText.setText(fullCaption);

				// subcaption, speeds converted from m/s to km/h
				String maxString = "——", avgString = "——";
				float maxSpeed = (float)((json.DoubleValue)run.get("trackMaxSpeed")).value;
				if (maxSpeed > 0) maxString = DateUtils.formatSpeed(maxSpeed * 3600.0F / 1000.0F);
				// A distance and duration that are both 0 give NaN, which fails the test below and
				// leaves the dashes.
				final double avgSpeed = distance / duration;
				if (avgSpeed > 0) avgString = DateUtils.formatSpeed((float)(avgSpeed * 3600.0 / 1000.0));

				// For example, a duration of 125 s shows as "2 min 5 sec"; the speeds are only
				// appended when speedEnabled is set.
				if (!AppManager.speedEnabled) {
					final long secs = (long)duration, mins = secs / 60;
					detailText.setText(liftInfo + String.format("%d min %d sec", mins, secs%60));
				} else {
					final long secs = (long)duration, mins = secs / 60;
					final String timeString = liftInfo + String.format("%d min %d sec", mins, secs%60);
					detailText.setText(timeString + ", " + avgString + " (max " + maxString + ")");
				}
			}
			// The listener is off while the stored state is set: for a new row being bound
			// findItem() is still null, and onCheckedChanged would throw on it.
			((CheckBox)boundItem).setOnCheckedChangeListener(null);
			((CheckBox)boundItem).setChecked(((json.DoubleValue)run.get("trackEnabled")).booleanValue());
			((CheckBox)boundItem).setOnCheckedChangeListener(this);
			break;
		}
		}
	}

	@Override
	public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked)
	{
		switch (mode) {
		case 0: {
			// A checked box passes the group and an unchecked one passes null; the layout is
			// rebuilt before notifying so that the counts match the data when the list redraws.
			LeaderboardManager.getInstance().updateSharingGroup(isChecked? (json.JsonObject)boundItem : null);
			SectionedRowAdapter adapter = ((LeaderboardGroupsFragment)parent).rootAdapter;
			adapter.rebuildLayout();
			adapter.notifyDataSetChanged();
			break;
		}
		default:
			TrackDetailController view = (TrackDetailController)parent;
			// findItem() gives the holder's current row, so the matching run in logRuns gets the
			// new trackEnabled value.
			json.JsonObject run = (json.JsonObject)((json.JsonArray)(view.log.get("logRuns"))).get(findItem().row);
			run.put(new json.DoubleValue(isChecked), "trackEnabled");
			break;
		}
	}
}
