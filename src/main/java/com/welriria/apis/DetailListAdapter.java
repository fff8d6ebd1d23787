/*
 * Adapts JSON data to an AdapterView list in one of two modes, picked by the constructor. Mode 0
 * shows one label and value row for each key in LiftStatusStore's key list, all read from a single
 * lift record; owner holds that record and source a LayoutInflater. Mode 1 shows one row per entry
 * of a tab's fragment array; owner holds the TabViewController and source the array. getCount,
 * getItem, getItemId and getView all branch on the same mode, and getView reuses rows through a
 * holder kept in the view tag.
 */
package com.welriria.apis;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.core.AppManager;
import app.core.DateUtils;
import app.core.LiftStatusStore;
import json.JsonObject;
import json.DoubleValue;
import json.JsonArray;
import app.main.MainActivity;
import app.main.MasterDetailHolder;

import com.welriria.BULLER.R;
import com.welriria.activity.TabViewController;

public final class DetailListAdapter extends BaseAdapter {

    // 0: rows of a lift detail dialog, 1: master list of a tab
    public final int mode;
    /**
     * The lift record in mode 0, the TabViewController in mode 1.
     */
    public final Object owner;
    /**
     * The LayoutInflater in mode 0, the fragment JsonArray in mode 1.
     */
    public final Object source;

    /**
     * Builds the master-list adapter; the array reference itself is stored, so getCount reports
     * its size at the time of each call.
     */
    public DetailListAdapter(TabViewController controller, JsonArray fragments) {
        super();
        this.mode = 1;
        this.owner = controller;
        this.source = fragments;
    }

    @Override
    public final int getCount() {
        switch (this.mode) {
            case 0:
                // The row count follows the global key list, not the record, so keys the record
                // lacks still get a row.
                return LiftStatusStore.getInstance().keys.items.size();
            default:
                return ((JsonArray) this.source).items.size();
        }
    }

    @Override
    public final Object getItem(int position) {
        switch (mode) {
            case 0:
                // In both modes an item is identified only by its position.
                return Integer.valueOf(position);
            default:
                return Integer.valueOf(position);
        }
    }

    @Override
    public final long getItemId(int position) {
        switch (mode) {
            case 0:
                return position;
            default:
                return position;
        }
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        switch (mode) {
            case 0:
                {
                    JsonObject record = (JsonObject) this.owner;
                    String key = LiftStatusStore.getInstance().keys.objectAt(position).toString();
                    LabelHolder holder;
                    // Inflates the row and caches its two text views only when no view is offered
                    // for reuse; a reused row takes its holder from the tag.
                    if (convertView == null) {
                        convertView = ((LayoutInflater) this.source).inflate(R.layout.listrow_lift_detail, parent, false);
                        holder = new LabelHolder();
                        holder.label = (TextView) convertView.findViewById(R.id.textLabel);
                        holder.detail = (TextView) convertView.findViewById(R.id.textDetail);
                        convertView.setTag(holder);
                    } else {
                        holder = (LabelHolder) convertView.getTag();
                    }
                    // Each known key sets a fixed label and formats its value; a key that matches
                    // no branch leaves the holder's texts unchanged.
                    if (key.equals("status")) {
                        holder.label.setText("Status");
                        // The numeric status is truncated to an int and used as an index into
                        // statusNames, e.g. 2.0 picks statusNames[2]; a missing status shows an
                        // empty string.
                        holder.detail.setText(record.get("status") == null ? "" : LiftStatusStore.statusNames[(int) ((DoubleValue) record.get("status")).longValue]);
                    } else if (key.equals("times")) {
                        holder.label.setText("Hours");
                        // Prefers liftHours and falls back to times when liftHours is absent.
                        holder.detail.setText(record.stringForKey("liftHours") != null ? record.stringForKey("liftHours") : record.stringForKey("times"));
                    } else if (key.equals("duration")) {
                        holder.label.setText("Travel Time");
                        // %.2g keeps two significant digits: a duration of 7.25 shows as 7.3
                        // Minutes and 12.4 as 12 Minutes.
                        holder.detail.setText(record.get("duration") == null ? "" : String.format("%.2g Minutes", new Object[]{Float.valueOf((float) ((DoubleValue) record.get("duration")).value)}));
                    } else if (key.equals("rise")) {
                        holder.label.setText("Vertical Rise");
                        // Rise and length both go through formatVertical, which is passed the
                        // store's siUnits flag.
                        holder.detail.setText(record.get("rise") == null ? "" : DateUtils.formatVertical((float) ((DoubleValue) record.get("rise")).value, LiftStatusStore.getInstance().siUnits));
                    } else if (key.equals("length")) {
                        holder.label.setText("Length");
                        holder.detail.setText(record.get("length") == null ? "" : DateUtils.formatVertical((float) ((DoubleValue) record.get("length")).value, LiftStatusStore.getInstance().siUnits));
                    } else if (key.equals("type")) {
                        holder.label.setText("Type");
                        holder.detail.setText(AppManager.getStringByName(record.stringForKey("type")));
                    } else if (key.equals("capacity")) {
                        holder.label.setText("Capacity");
                        holder.detail.setText(record.stringForKey("capacity") + " Passengers");
                    } else if (key.equals("restaurant")) {
                        holder.label.setText("Food");
                        // Food and restrooms index the same service-key table and ski patrol uses
                        // its own options table, each by the stored value truncated to an int.
                        holder.detail.setText(record.get("restaurant") == null ? "" : LiftsViewController.getServiceKeys()[(int) ((DoubleValue) record.get("restaurant")).longValue]);
                    } else if (key.equals("skipatrol")) {
                        holder.label.setText("Ski Patrol");
                        holder.detail.setText(record.get("skipatrol") == null ? "" : LiftsViewController.getPatrolOptions()[(int) ((DoubleValue) record.get("skipatrol")).longValue]);
                    } else if (key.equals("restroom")) {
                        holder.label.setText("Restrooms");
                        holder.detail.setText(record.get("restroom") == null ? "" : LiftsViewController.getServiceKeys()[(int) ((DoubleValue) record.get("restroom")).longValue]);
                    }
                    return convertView;
                }
            default:
                {
                    TabViewController controller = (TabViewController) this.owner;
                    MasterDetailHolder holder;
                    // Follows the same reuse pattern as mode 0, with a holder of title, subtitle
                    // and icon views.
                    if (convertView == null) {
                        convertView = controller.getLayoutInflater().inflate(R.layout.listrow_master_detail, parent, false);
                        holder = new MasterDetailHolder();
                        holder.titleView = (TextView) convertView.findViewById(R.id.mainText);
                        holder.subtitleView = (TextView) convertView.findViewById(R.id.detailText);
                        holder.iconView = (ImageView) convertView.findViewById(R.id.listIcon);
                        convertView.setTag(holder);
                    } else {
                        holder = (MasterDetailHolder) convertView.getTag();
                    }
                    JsonObject record = (JsonObject) ((JsonArray) this.source).objectAt(position);
                    // With keepIconColor the named image is shown as it is; otherwise it is tinted
                    // with the controller's icon colour.
                    if (record.boolForKey("keepIconColor")) {
                        holder.iconView.setImageDrawable(AppManager.getDrawableNamed(record.stringForKey("image")));
                    } else {
                        holder.iconView.setImageDrawable(AppManager.getTintedDrawableNamed(controller.iconColor, record.stringForKey("image")));
                    }
                    holder.titleView.setText(record.stringForKey("fragmentTitle"));
                    String explainText = record.stringForKey("explainText");
                    // The detail line is hidden when the text is null or empty, so the row
                    // collapses to the title alone; it is made visible again on a recycled row.
                    if (explainText != null && explainText.length() > 0) {
                        holder.subtitleView.setVisibility(View.VISIBLE);
                        holder.subtitleView.setText(explainText);
                    } else {
                        holder.subtitleView.setVisibility(View.GONE);
                    }
                    return convertView;
                }
        }
    }

    /**
     * Builds the lift-detail adapter: rows are read from the given record, and the inflater is
     * taken from the activity.
     */
    public DetailListAdapter(MainActivity activity, JsonObject record) {
        super();
        this.mode = 0;
        this.owner = record;
        this.source = LayoutInflater.from(activity);
    }
}
