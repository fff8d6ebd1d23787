/*
 * Shows the village map pages with contacts drawn on them as callouts, and opens a details list
 * when a callout is touched. Each contact's "rect" value gives its point and, through
 * activePointerId, the map it belongs to, and only contacts on the current mapIndex are placed.
 * Contacts are filtered by season and by a tag that is stored under "RT-VillageMapContactSet" and
 * chosen in a popup of tag buttons. When the page is created for one contact that has a "rect", it
 * opens that contact's map, shows only that contact, centers on it and disables the popup.
 */
package com.welriria.apis;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.FragmentManager;

import app.core.AppManager;
import app.core.AppPrefs;
import app.core.ContactsManager;
import app.core.DateUtils;
import json.JsonObject;
import json.JsonString;
import json.JsonValue;
import json.JsonArray;
import app.main.MainActivity;
import app.mapui.CalloutView;
import app.mapui.PointerState;

import com.welriria.BULLER.R;
import com.welriria.core.MapView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;

public class VillageScrollViewController extends MapViewFragment 
implements View.OnLongClickListener {
	private JsonArray contactGroups;
	private JsonObject 	masterContacts;
	private ArrayList<String> masterKeys;
	/**
	 * Holds one Path per map page; onCreateView sizes it to the map count.
	 */
	private Path[] 		paths;

	private boolean		showContacts;

	private final boolean DISPLAYASCALLOUTS = true;
	private final Paint pt = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final boolean calloutEnabled = true;

	private JsonObject contactDictionary;
	private final boolean OLDPOPUP = false;

	/**
	 * Seven buttons in the popup layout, so the popup offers at most seven tags, including "All"
	 * and "None".
	 */
	private static final int[] BUTTON_IDS = {R.id.cButton0,
		R.id.cButton1, R.id.cButton2, R.id.cButton3,
		R.id.cButton4, R.id.cButton5, R.id.cButton6 };

	/**
	 * Collects the contacts on the current map whose hit area around their point contains the
	 * given point. The result is sorted by name, and null is returned instead of an empty array.
	 */
	private JsonArray dictionariesForLocation(PointF point) {
		JsonArray found = new JsonArray(4);
		for (Object g : contactGroups.items) {
			JsonArray contacts = (JsonArray) ((JsonObject) g).objectForKey("list");
			if (contacts != null) {
				for (Object o : contacts.items) {
					JsonObject contact = (JsonObject) o;
					PointerState p = (PointerState) contact.objectForKey("rect");
					if (p != null) {
						float hs = HITSIZE;
						RectF hit = new RectF(p.startPoint.x - hs / 2.0F,
								p.startPoint.y - hs / 2.0F, p.startPoint.x + hs,
								p.startPoint.y + hs);
						if (hit.contains(point.x, point.y)
								&& mapIndex == p.activePointerId
								&& !found.items.contains(contact)) {
							found.append(contact);
						}
					}
				}
			}
		}
		found.sort(true, "name");
		if (found.items.size() > 0)
			return found;
		return null;
	}

	public static int[] getButtonIds() {
		return BUTTON_IDS;
	}

	public static VillageScrollViewController newInstance(JsonObject contactDic) {

		VillageScrollViewController vf;
		(vf = new VillageScrollViewController(contactDic)).args.putBoolean(
				"rotatable", Boolean.valueOf(true));
		// These names are passed to the map base class, which uses them as the preference keys for
		// this page's map index and context.
		vf.kMapIndexType = "RT-VillageMapIndex";
		vf.kMapContextType = "RT-VillageMapContext";
		return vf;
	}

	private void showPopup() {
		ContactsManager cm = ContactsManager.getInstance();
		ArrayList<String> tagKeys = new ArrayList<String>(4);
		// The season key is also a tag, so only contacts flagged for the current season contribute
		// tags.
		final String season = (AppManager.session.summer) ? "summer" : "winter";
		// collect the tags of the contacts located on the current map
		JsonObject contactData = cm.contactData;
		if (contactData != null) {
			for (Object g : ((JsonArray) contactData.objectForKey("contactGroups")).items) {
				JsonArray contacts = (JsonArray) ((JsonObject) g).objectForKey("list");
				if (contacts == null)
					continue;
				for (Object o : contacts.items) {
					JsonObject contact = (JsonObject) o;
					PointerState p = (PointerState) contact.objectForKey("rect");
					if (p != null && p.activePointerId == mapIndex) {
						JsonObject tags = (JsonObject) contact.objectForKey("tags");
						if (tags.boolForKey(season)) {
							for (String tag : (Set<String>) tags.map.keySet()) {
								if (!tagKeys.contains(tag) && tags.boolForKey(tag)) {
									tagKeys.add(tag);
								}
							}
						}
					}
				}
			}
			// The season tag is present whenever at least one contact qualified, so "All" and
			// "None" are added in front of the sorted tags in that case. For tags winter, food and
			// ski the list becomes All, None, food, ski.
			if (tagKeys.contains(season)) {
				Collections.sort(tagKeys);
				tagKeys.add(0, "All");
				tagKeys.add(1, "None");
			}
			// The season keys are removed after sorting because they are the filter and are never
			// offered as a choice.
			tagKeys.remove("summer");
			tagKeys.remove("winter");
		}
		if (tagKeys.size() > 0) {
			final int[] eIds = { R.id.caption };
			int[] ids = BUTTON_IDS;

			View popup = pa.getLayoutInflater().inflate(
					R.layout.popup_contacts2, null);

			final TextView tv = (TextView) popup.findViewById(eIds[0]);
			// The hint names the trigger that reopens the panel: the floating button when it is
			// visible, otherwise a long press on the map.
			boolean hb = (mapButton.getVisibility() == View.VISIBLE);
			tv.setText((hb) ? "To show this panel,\ntap floating button"
					: "To show this panel,\ntouch map and hold");

			String selectedTag = AppPrefs.getString("RT-VillageMapContactSet");

			int fiter = 0;
			// Buttons beyond the number of tags keep the visibility set in the layout, and tags
			// beyond the seventh get no button. The button whose tag equals the stored choice
			// starts selected.
			for (int i : ids) {
				Button b = (Button) popup.findViewById(i);
				if (fiter < tagKeys.size()) {
					b.setVisibility(View.VISIBLE);
					String t = (String) tagKeys.get(fiter);
					String firstChar = t.substring(0, 1).toUpperCase();
					b.setText(firstChar + t.substring(1));
					b.setSelected(((String) tagKeys.get(fiter))
							.equals(selectedTag));
					b.setOnClickListener(new ContactSelectListener(this, popup,
							tagKeys));
				}
				fiter++;
			}

			pa.showPopupOverlay(popup, -200);
		}
	}

	public void configureContactDisplay() {
		clearLocatableObjects();

		// "None" leaves the map empty, "All" filters by season only, and any other value also
		// requires that tag.
		final String match = AppPrefs.getString("RT-VillageMapContactSet");
		if ("None".equals(match))
			return;

		// set up filter
		JsonArray pick = new JsonArray(2);
		final boolean summerMode = AppManager.session.summer;
		pick.append(new JsonString((summerMode) ? "summer" : "winter"));
		if (!("All".equals(match)))
			pick.append(new JsonString(match));

		contactGroups = ContactsManager.getInstance().filterGroups(pick, null);
		if (contactGroups == null)
			return;
		// The callout count starts again from zero because all callouts were just cleared.
		CalloutView.calloutCount = 0;
		for (final Object cg : contactGroups.items) {
			final ArrayList contacts = ((JsonArray) ((JsonObject) cg)
					.objectForKey("list")).items;
			for (final Object o : contacts) {
				JsonObject contact = (JsonObject) o;
				PointerState p = (PointerState) contact.objectForKey("rect");
				if ((p != null) && (p.activePointerId == mapIndex)) {
					// Contacts at the same point share one callout. Later ones go into its
					// "sharedLocations" list, and the title counts them, so three contacts at one
					// spot show "Name + 2".
					HashMap map = locatableObjectForUser(contact);
					if (map == null) {
						addLocatableObjectForUser(contact);
					}
					else {
						ArrayList<JsonObject> al = (ArrayList) map
								.get("sharedLocations");
						al.add(contact);
						((CalloutView) map.get("cview"))
								.setTitle(String.format(
										"%s + %d",
										((JsonObject) map.get("uDic"))
												.stringForKey("name"), al.size()));
					}
				}
			}
		}
	}

	@Override
	public boolean configureContext() {
		// When the page was opened for one contact and no saved context was restored, the view
		// centers on that contact and the filtered contact set is not placed.
		if (contactDictionary != null && !contextRestored) {
			PointerState p = (PointerState) contactDictionary.objectForKey("rect");
			mapView.centerOn(p.startPoint.x,
					p.startPoint.y);
			return true;
		}
		// Otherwise contacts are placed again if the page has several maps or no saved context was
		// restored.
		if (maps.items.size() > 1 || !contextRestored)
			configureContactDisplay();
		return false;
	}

	@Override
	public HashMap locatableObjectForUser(JsonObject user) {
		for (final HashMap map : calloutList) {
			JsonObject u = (JsonObject) map.get("uDic");
			PointF up = ((PointerState) u.objectForKey("rect")).startPoint;
			PointF p = ((PointerState) user.objectForKey("rect")).startPoint;
			// Points are compared for exact equality, so only contacts at identical coordinates
			// share a callout.
			if (up.equals(p.x, p.y))
				return map;
		}
		return null;
	}

	/** For the framework's recreation of the page; TabViewController.onCreate then pops it for Home. */
	public VillageScrollViewController() {
		this(new JsonObject());
	}

	public VillageScrollViewController(JsonObject contactData) {
		// Only a contact object that has a "rect" makes this a single-contact page; any other
		// object leaves contactDictionary null.
		if (contactData.map.containsKey("rect"))
			contactDictionary = contactData;
	}

	@Override
	public void onCreate(Bundle savedState) {
		// The village map list is assigned before super.onCreate, so it is already set while the
		// base class creates the page.
		maps = AppManager.session.getVillageMaps();
		super.onCreate(savedState);
		masterContacts = ContactsManager.getInstance().loadContacts(null);
		masterKeys = new ArrayList<String>(9);
		ArrayList<JsonValue> keys = ((JsonArray) masterContacts.objectForKey("keys")).items;
		{
			for (JsonValue c : keys) {
				String k;
				// Every contact field key except "rect" becomes a column key for the details list.
				if (!(k = c.toString()).equals("rect"))
					masterKeys.add(k);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View result = super.onCreateView(inflater, container,
				savedInstanceState);
		// Map 0 is the default; on a single-contact page mapIndex is then replaced by the map that
		// contact belongs to, before loadMap runs.
		setMapIndex(0);
		paths = new Path[maps.items.size()];
		{
			int pi = 0;
			for (int c = maps.items.size(); pi < c; pi++) {
				paths[pi] = new Path();
			}
		}
		setPopupEnabled(contactDictionary == null);
		if (contactDictionary != null) {
			mapIndex = ((PointerState) contactDictionary.objectForKey("rect")).activePointerId;
			addLocatableObjectForUser(contactDictionary);
		}
		else
			pt.setColor(0xccff00ff);
		// The stroke is two density-independent pixels wide.
		pt.setStrokeWidth(AppManager.density * 2f);
		pt.setStyle(Paint.Style.STROKE);
		
		loadMap(mapIndex);

		return result;
	}

	@Override
	public void onDelegateDraw(Canvas canvas) {
		drawLocatableObjects();
	}

	@Override
	public void touched(MotionEvent evt, PointF touchPoint) {
		PointF f = mapView.bitmapToViewPoint(touchPoint.x, touchPoint.y);
		JsonArray stack = new JsonArray(4);
		Rect hit = new Rect();
		// Callouts are checked from the last added to the first, and only the first one that
		// contains the touch is handled.
		for (int i = calloutList.size(); --i >= 0;) {
			HashMap cdic;
			CalloutView elem = (CalloutView) (cdic = calloutList.get(i))
					.get("cview");
			elem.getHitRect(hit);
			if (hit.contains((int) f.x, (int) f.y)) {
				elem.performClick();
				// retrieve contact
				stack.append((JsonObject) cdic.get("uDic"));
				ArrayList<JsonObject> al = (ArrayList) cdic
						.get("sharedLocations");
				for (JsonObject a : al)
					stack.append(a);
				if (contactDictionary != null) {
					MainActivity a = pa;
					int size = (a.fragmentManager.mBackStack != null) ? a.fragmentManager.mBackStack
							.size() : 0;
					// The entry two below the top of the back stack is checked. If it is a contact
					// details page, the fragment manager is given that name through enqueueAction
					// instead of pushing another details page.
					String fragTag = ((size - 2) >= 0) ? (((BackStackRecord) a.fragmentManager.mBackStack
							.get(size - 2)).mName) : null;
					if (SectionedContactAdapter.class.getSimpleName().equals(fragTag)) {
						a = pa;
						if (fragTag != null) {
							FragmentManager f1 = a.fragmentManager;
							f1.enqueueAction(new androidx.fragment.app.c1_2(f1, fragTag, -1, 0), false);
						}
						else {
							a = pa;
							FragmentManager f1 = a.fragmentManager;
							f1.enqueueAction(new androidx.fragment.app.c1_2(f1, null, -1, 1), false);
						}
						return;
					}
				}

				pa.showFragmentWithTitle(
						new SectionedContactAdapter(stack, masterKeys), "Details");
				return;
			}
		}
		// Touches that hit no callout go to the base map handling.
		super.touched(evt, touchPoint);
	}

	@Override
	public boolean onLongClick(View v) {
		showPopup();
		return true;
	}

	@Override
	public void onStart() {
		super.onStart();
		showContacts = (AppPrefs.getTrailMapFlag("RT-VillageMapShowContacts"));
		AppManager.logScreenView("Map", "Village Map");
		Date d = AppPrefs.getDate("RT-VillageMapNoteDate");
		// The popup is shown automatically only on the general map, unless DateUtils reports the
		// stored note date as the same day. The note date is then written back.
		if (!DateUtils.isSameDay(null, d) && contactDictionary == null) {
			showPopup();
			AppPrefs.setDate("RT-VillageMapNoteDate", null);
		}
	}
}
