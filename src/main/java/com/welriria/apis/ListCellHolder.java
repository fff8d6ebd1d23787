/*
 * Provides two kinds of list cell, fixed by which constructor runs. The row-adapter constructor
 * sets kind 0: a section header whose bind fills text and image from the owning table's header.
 * The track-controller constructor sets kind 1: it wires the 2D, 3D and accessory views to this
 * holder as click listener, and its bind summarises the runs of one log entry from
 * TrackLogManager. Both constructors start the cell disabled.
 */
package com.welriria.apis;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.core.AppManager;
import app.core.DateUtils;
import app.core.TrackLogManager;

import com.welriria.BULLER.R;

import java.util.ArrayList;

public final class ListCellHolder extends ItemViewHolder {
 public final int kind;
 public final Object owner;
 public final TextView labelView;
 public final View detailView;

 public ListCellHolder(final SectionedRowAdapter ownerview) {
  super(ownerview.owner,ownerview.owner.vInflater.inflate(R.layout.listheader_table, ownerview.owner.recyclerView, false));
  kind = 0;
  this.owner = ownerview;
  this.labelView = this.itemView.findViewById(R.id.headerText);
  this.detailView = this.itemView.findViewById(R.id.headerImage);
  setEnabledState(false);
 }

 public ListCellHolder(final TrackViewController ownerview) {
  super(ownerview,ownerview.vInflater.inflate(R.layout.listrow_track,ownerview.recyclerView,false));
  kind = 1;
  this.owner = ownerview;

  this.labelView = this.itemView.findViewById(R.id.textLabel);
  this.detailView =  this.itemView.findViewById(R.id.textDetail);

  final android.widget.Button button2d = itemView.findViewById(R.id.button2d);
  final android.widget.Button button3d = itemView.findViewById(R.id.button3d);
  // The 3D button stays only when AR is supported, and the 2D button only when the controller has
  // a 2D map. Hidden buttons get neither a tag nor a listener; the kept ones share this holder as
  // listener and carry the distinct tags 3d and 2d.
  if (AppManager.arSupported) {
   button3d.setTag("3d");
   button3d.setOnClickListener(this);
  } else {
   button3d.setVisibility(View.GONE);
  }
  if (ownerview.has2Dmap) {
   button2d.setTag("2d");
   button2d.setOnClickListener(this);
  } else {
   button2d.setVisibility(View.GONE);
  }

  final android.widget.ImageView cellImageAccessory =
          itemView.findViewById(R.id.cellImageAccessory);
  cellImageAccessory
          .setOnClickListener(this);
  cellImageAccessory
          .setImageDrawable(
                  ownerview.moreImage);
  setEnabledState(false);
 }

 @Override
 public final void bind(final IndexPath indexPath) {
  switch (kind) {
    case 0:
    ((TextView) labelView).setText(BaseTableFragment.getHeaderText(((SectionedRowAdapter) owner).owner));
    ((ImageView) detailView).setImageDrawable(AppManager.getDrawableNamed(BaseTableFragment.getHeaderImage(((SectionedRowAdapter) owner).owner)));
    return;

    default:
    final TextView tv;
    final json.JsonArray list;
    final json.JsonObject dataRecord1;
    final boolean trackMode;
    final ArrayList items;
    final int size;
    float n6;
    float n8;
    double n10;
    int n11;

    tv= (TextView) detailView;
    list = TrackLogManager.INSTANCE.getAllLogs();
    trackMode = ((TrackViewController) owner).modernMode;
    // In modern mode, row r shows log r. Otherwise logs start at row 1, so row 3 shows log 2, and
    // a bind for row 0 would ask for index -1.
    dataRecord1= (json.JsonObject) list.get(trackMode ? indexPath.row : indexPath.row - 1);
    final String time = TrackLogManager.dayLabel(dataRecord1);
    size = ((json.JsonArray) dataRecord1.get("logRuns")).items.size();
    items = ((json.JsonArray) dataRecord1.get("logRuns")).items;

    n6= 0;
    n8=0;
    n10 = 0.0;
    n11 = 0;
    // Totals cover only runs with trackEnabled set: drop and distance are summed as floats,
    // duration as a double, and n11 counts those runs.
    for (int index = 0, count = items.size(); index < count; index++) {
     final json.JsonObject run = (json.JsonObject) items.get(index);

     if(run.getBoolean("trackEnabled")) {
      n11++;
      n6 += (float)((json.DoubleValue)run.get("trackDrop")).value;
      n8 += (float) ((json.DoubleValue) run.get("trackDistance")).value;
      n10 += ((json.DoubleValue) run.get("trackDuration")).value;
     }
    }
    String text;
    // Summer logging shows distance and time and uses the noun track; otherwise it shows vertical
    // drop and distance and uses run. The plural depends on the total number of runs, enabled or
    // not.
    if(AppManager.session.summerLogging) {
     if (size > 1)
      text = "tracks";
     else
      text = "track";
     // The duration is cast to whole units, divided into minutes, then split into hours and
     // minutes. For example, 5430 gives 90 minutes, shown as 1 hr 30 min.
     final long n13 = (long) n10 / 60L;
     tv.setText("Distance: " + DateUtils.formatDistance(n8 / 1000.0f, true) + "\nTime: " + String.format("%d hr %d min", (n13 / 60 ), n13 % 60));

    }
    else {
     if(size>1)
      text = "runs";
     else text="run";

     // Drop and distance count enabled runs only, and distance is divided by 1000 before
     // formatting, the same as in the summer branch.
     tv.setText("Vertical: "+ DateUtils.formatVertical(n6,true)+"\n"+"Distance: "+DateUtils.formatDistance(n8/1000.f,true));
    }

    final TextView textView = (TextView) labelView;
    textView.setTextColor(-16777216);
    // When every run is enabled, the label gives the total, as in <day>:  3 runs. Otherwise it
    // gives enabled of total, as in <day>:  2 of 3 runs.
    if(n11==size) {
     textView.setText(String.format("%s:  %d %s", time, size, text));
    }
    else {
     textView.setText(String.format("%s:  %d of %d %s", time, n11, size, text));
    }
   }
  }

}
