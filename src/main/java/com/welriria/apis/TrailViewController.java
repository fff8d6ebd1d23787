/*
 * Shows the resort's trail report as a sectioned, searchable list and opens a trail's profile or
 * map when a row is tapped. onCreate decodes the difficulty and status icons into static bitmap
 * arrays, then takes the grouped trail data, row layout and unit flag from the TrailStatusManager
 * singleton. trailGroups holds the groups currently shown: either the manager's full list or a
 * filtered copy built by onQueryTextChange, and every table callback reads from it. The page title
 * carries the data's update date and is rebuilt on resume and after each data change.
 */
package com.welriria.apis;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import app.core.AppManager;
import app.core.AppPrefs;
import app.core.DateUtils;
import app.core.TrailStatusManager;
import json.JsonObject;
import json.JsonArray;
import app.main.MainActivity;
import app.runnable.DispatchRunnable;

import com.welriria.BULLER.R;

import java.util.ArrayList;
import java.util.Date;

public class TrailViewController extends BaseTableFragment implements SearchView.OnQueryTextListener {
	public static final String LOG_TAG = "TrailView";

	private JsonArray trailGroups;
	private String baseTitle;

	/**
	 * Created once per fragment and handed to the base class as lReceiver in onCreate, paired with
	 * a filter for the trails-updated broadcast.
	 */
	private final BroadcastReceiver receiver = new ControllerReceiver(this, 18);

	public static TrailViewController newInstance(JsonObject dic) {
		return new TrailViewController();
	}

	/**
	 * Shows the profile or the map of a trail
	 *
	 * @param d dataRecord of chosen trail
	 */
	private void pushMap(JsonObject d) {
		MapScrollViewController f;
		if (d.objectForKey("hz_description") != null) {
			ProfileRowsAdapter profile = new ProfileRowsAdapter(d);
			// The profile page is titled with the trail's name and gets this page's unit flag; a
			// record with neither "hz_description" nor "hasPath" opens nothing.
			profile.args.putString("pageTitle", d.stringForKey("name"));
			profile.loaded = units;
			pa.showFragment(profile);
		}
		else if (d.objectForKey("hasPath") != null) {
			f = MapScrollViewController.newInstance(d, 1);
			pa.showFragmentWithTitle(f, d.stringForKey("name"));
		}
	}

	public void buildTitle() {
		// title contains data date
		Date date = TrailStatusManager.getInstance().updatedDate;
		// With no update date yet, the bare title read from the arguments in onCreate is used
		// unchanged.
		String title = (date != null) ? DateUtils.titleWithDate(baseTitle, date)
				: baseTitle;
		args.putString("pageTitle", title);

		{
			MainActivity a = pa;
			// The tracking title is read back from the arguments of whatever fragment currently
			// fills the container, not directly from the local title.
			String screenName = a.fragmentManager
					.findFragmentById(R.id.fragmentContainer).getArguments()
					.getString("pageTitle");
			a.trackingController.setTitle(screenName);
		}
	}

	public JsonObject dictionaryForSectionRow(IndexPath i) {
		// Walks trailGroups[section], then its "groupTrails" array, then [row]; it assumes the
		// index path came from the list as it is currently built.
		return (JsonObject) ((JsonArray) ((JsonObject) trailGroups.objectAt(i.section))
				.objectForKey("groupTrails")).objectAt(i.row);
	}

	/**
	 * Array position is the difficulty level, so both season tables must keep the same order and
	 * length.
	 */
	private static final int[] winterLevels = {R.drawable.trailunknown,
			R.drawable.yellow, R.drawable.green, R.drawable.double_green,
			R.drawable.blue, R.drawable.double_blue, R.drawable.black,
			R.drawable.double_black, R.drawable.triple_black, R.drawable.park,
			R.drawable.snowshoe };

	private static final int[] summerLevels = { R.drawable.trailunknown,
			R.drawable.yellow_s, R.drawable.green_s, R.drawable.double_green_s,
			R.drawable.blue_s, R.drawable.double_blue_s, R.drawable.black_s,
			R.drawable.double_black_s, R.drawable.triple_black_s,
			R.drawable.park_s, R.drawable.snowshoe };

	/**
	 * Public and static so the row holders can read the decoded icons; onCreate fills it with the
	 * table for the current season.
	 */
	public static Bitmap[] levelImage = new Bitmap[20];

	/**
	 * Indexed by trail status, from unknown through the partial and hold states.
	 */
	private static final int[] rstatus = {R.drawable.trailunknown,
			R.drawable.trailclosed, R.drawable.trailopen,
			R.drawable.trailpartopen, R.drawable.trailopenupper,
			R.drawable.trailopenlower, R.drawable.trailhold };

	public static Bitmap[] statusImage = new Bitmap[rstatus.length];

	public static Bitmap groomedImage;
	public static Bitmap groomedImage1;
	public static Bitmap snowImage;
	public static Bitmap nightImage;

	@Override
	public ItemViewHolder holderForType(int viewType) {
		return new ListRowHolder2(this);
	}

	@Override
	public void onCreate(Bundle savedState) {
		super.onCreate(savedState);

		lFilter = new IntentFilter(TrailStatusManager.trailsUpdatedAction);
		lReceiver = receiver;
		// The session's season flag picks which icon table fills levelImage; the other table is
		// not decoded.
		if (AppManager.session.summer) {
			for (int i = 0; i < summerLevels.length; i++) {
				final int drawableId = summerLevels[i];
				levelImage[i] = BitmapFactory.decodeResource(getResources(),
						drawableId);
			}
		}
		else {
			for (int i = 0; i < winterLevels.length; i++) {
				final int drawableId = winterLevels[i];
				levelImage[i] = BitmapFactory.decodeResource(getResources(),
						drawableId);
			}
		}
		for (int i = 0; i < rstatus.length; i++) {
			final int drawableId = rstatus[i];
			statusImage[i] = BitmapFactory.decodeResource(getResources(),
					drawableId);
		}
		groomedImage = BitmapFactory.decodeResource(getResources(),
				R.drawable.groomed);
		groomedImage1 = BitmapFactory.decodeResource(getResources(),
				R.drawable.groomed1);
		snowImage = BitmapFactory.decodeResource(getResources(),
				R.drawable.snowmaking);
		nightImage = BitmapFactory.decodeResource(getResources(),
				R.drawable.nightskiing);
		// The title passed in the arguments becomes the base that buildTitle adds the data date
		// to.
		baseTitle = args.getString("pageTitle");
		trailGroups = TrailStatusManager.getInstance().trailGroups;

		cellType = TrailStatusManager.getInstance().rowLayoutId;

		// "SIUnits" in the trail data sets the unit flag that pushMap passes to profile pages.
		units = TrailStatusManager.getInstance().trailsData.boolForKey("SIUnits");
		configureFromDictionary(TrailStatusManager.getInstance().trailsData);
	}

	@Override
	public boolean onQueryTextSubmit(String q) {
		return true;
	}

	@Override
	public boolean onQueryTextChange(String q) {
		// Every keystroke builds a new list of groups from the manager's full data, so each filter
		// starts from all trails.
		JsonArray sl = new JsonArray(20);
		if (TrailStatusManager.getInstance().trailGroups != null) {
			ArrayList as = TrailStatusManager.getInstance().trailGroups.items;
			JsonObject de;
			for (Object o : as) {
				de = (JsonObject) o;
				ArrayList ali = ((JsonArray) de.objectForKey("groupTrails")).items;
				int l = q.length();
				// n is the filtered copy of the current group; it is created only when that
				// group's first trail matches, so groups with no matching trails are left out and
				// group order is kept.
				JsonObject n = null;
				for (Object o1 : ali) {
					JsonObject tde = (JsonObject) o1;
					String s = tde.stringForKey("name");
					// case-insensitive substring match, an empty query matches every trail
					boolean matched = (l == 0);
					if (!matched) {
						// Each candidate position is first checked cheaply against the query's
						// first letter in both cases; only then is the whole region compared
						// ignoring case.
						char lower = Character.toLowerCase(q.charAt(0));
						char upper = Character.toUpperCase(q.charAt(0));
						// The scan starts at the last position where the query still fits; a query
						// longer than the name gives a negative start, so the loop never runs and
						// the trail does not match. For "ri" against "Ridge Run", position 6
						// ("Ru") fails and position 0 ("Ri") matches.
						for (int i = s.length() - l; i >= 0; i--) {
							char c = s.charAt(i);
							if ((c == lower || c == upper)
									&& s.regionMatches(true, i, q, 0, l)) {
								matched = true;
								break;
							}
						}
					}
					if (matched) {
						if (n == null) {
							n = new JsonObject();
							n.put(new JsonArray(10), "groupTrails");
							n.put(de.stringForKey("groupName"), "groupName");
							sl.append(n);
						}
						JsonArray ndl = (JsonArray) n.objectForKey("groupTrails");
						ndl.append(tde);
					}
				}
			}
		}
		// Replacing the groups also calls dataUpdated, which refreshes the table and the title.
		setTrailGroups(sl);
		return true;
	}

	private int cellType;

	private boolean units;

	/**
	 * Static accessors give row holders and other classes in this package read access to the
	 * private fields.
	 */
	public static boolean isUnits(TrailViewController v) {
		return v.units;
	}

	public static int getCellType(TrailViewController v) {
		return v.cellType;
	}

	public static void pushMapOn(TrailViewController t, JsonObject d) {
		t.pushMap(d);
	}

	public void setTrailGroups(JsonArray trailGroups) {
		this.trailGroups = trailGroups;
		dataUpdated();
	}

	@Override
	public int numberOfRowsInSection(int section) {
		return ((JsonArray) ((JsonObject) trailGroups.objectAt(section))
				.objectForKey("groupTrails")).items.size();
	}

	@Override
	public int numberOfSections() {
		// Sections are reported as zero until groups exist; the other table callbacks assume this
		// has already been checked.
		return trailGroups != null ? trailGroups.items.size() : 0;
	}

	@Override
	public String titleForHeaderInSection(int section) {
		return ((JsonObject) trailGroups.objectAt(section)).stringForKey("groupName");
	}

	@Override
	public void onPause() {
		AppManager.showSpinner(null);
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();

		if (TrailStatusManager.getInstance().trailsData != null) {
			/*
			 * periodic modal message
			 */
			JsonObject pa = (JsonObject) TrailStatusManager.getInstance().trailsData
					.objectForKey("periodicAlert");
			if (pa != null) {
				// The preference stores seconds, so it is scaled to milliseconds, and
				// "messageInterval" is also in seconds. If the message was last shown at 1000 s
				// with an interval of 86400 s, it is due again at 87400 s.
				long lastTime = AppPrefs.getInt(pa.stringForKey("messageKey")) * 1000l;
				Date lastMessageTime = new Date(lastTime
						+ pa.getLong("messageInterval") * 1000l);
				Date currentTime = new Date();
				// A stored value of zero means the message has never been shown; otherwise it
				// appears once it is due, or on the same calendar day it becomes due.
				if (lastTime == 0l || DateUtils.isSameDay(currentTime, lastMessageTime)
						|| currentTime.after(lastMessageTime)) {
					AppManager.showWarning(0,
							pa.stringForKey("messageTitle"),
							pa.stringForKey("message"));
					// Records the current time in seconds under the message's own key, which
					// resets the interval.
					AppPrefs.setInt((int) (System.currentTimeMillis() / 1000l),
							pa.stringForKey("messageKey"));
				}
			}
		}
		buildTitle();
	}

	@Override
	public void onStart() {
		super.onStart();
		AppManager.logScreenView("Report", "Trails");
	}

	private SearchView searchView;

	@Override
	public void onCreateOptionsMenu(Menu m, MenuInflater i) {
		MainActivity a = pa;
		int itemId = R.id.action_search;
		// The menu is cleared before inflating so items from a previously shown page are not kept.
		m.clear();
		i.inflate(R.menu.refresh_search_main, m);
		a.tintMenuIconsExcept(m);
		searchView = (SearchView) m.findItem(itemId).getActionView();
		searchView.setOnQueryTextListener(this);
		TextView tv = ((TextView) searchView
				.findViewById(R.id.search_src_text));
		// The search text and hint take the bar tint colour.
		tv.setTextColor(AppManager.session.barTintColor);
		tv.setHintTextColor(AppManager.session.barTintColor);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_generalrefresh) {
			// The spinner is shown only when the manager reports that it started a refresh.
			if (TrailStatusManager.getInstance().refreshIfStale(true)) {
				AppManager.showSpinner("");
			}
			// Collapsing the search also drops any active filter text.
			searchView.onActionViewCollapsed();
		}
		return true;
	}

	@Override
	public void dataUpdated() {
		// The title is rebuilt after every data change so it shows the manager's latest update
		// date.
		super.dataUpdated();
		buildTitle();
	}

	@Override
	public void tappedAt(IndexPath indexPath) {
		// The row's data is read before the search is collapsed, because collapsing can reset the
		// query and rebuild trailGroups, which would change what this index path points to.
		JsonObject dic = dictionaryForSectionRow(indexPath).copy();
		if (!(searchView.isIconified())) {
			// cancel search
			searchView.onActionViewCollapsed();
			// The trail data is handed to a DispatchRunnable that is posted to the main thread
			// after 300 ms, so the collapse can finish first.
			new Handler(Looper.getMainLooper()).postDelayed(
					new DispatchRunnable(this, dic, 3,
							false), 300);
		}
		else {
			// already cancelled search
			pushMap(dic);
		}
	}
}
