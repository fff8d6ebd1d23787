/*
 * Lists the choices of one run record with a checkbox on each row, checking the row whose position
 * equals the record's state.
 */
package com.welriria.apis;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.welriria.BULLER.R;

import json.JsonObject;

public final class RunDetailAdapter extends BaseAdapter
{
	public final RunDetailDialogFragment dialog;
	public final LayoutInflater inflater;
	public final JsonObject record;

	public RunDetailAdapter(RunDetailDialogFragment d,JsonObject dr)
	{
		this.dialog = d;
		this.record = dr;
		this.inflater = LayoutInflater.from(d.host);
	}

	/**
	 * The row count is the number of entries in the record's values object, whose keys are
	 * expected to be the positions "0", "1" and so on.
	 */
	@Override
	public final int getCount()
	{ return ((JsonObject)this.record.getValue("values")).map.size(); }

	@Override
	public final Object getItem(int position)
	{ return Integer.valueOf(position); }

	@Override
	public final long getItemId(int position)
	{ return (long)position; }

	@Override
	public final View getView(int position,View view,ViewGroup parent)
	{
		// Labels are looked up by the decimal position, so with values {"0":"A","1":"B"} and state
		// 1 the second row reads B and is checked.
		final String key = Integer.toString(position);
		RunRowHolder holder;
		if (view == null)
		{
			view = this.inflater.inflate(R.layout.listrow_rundetailcheck,parent,false);
			holder = new RunRowHolder();
			holder.label = (TextView)view.findViewById(R.id.row1Text);
			holder.checkBox = (CheckBox)view.findViewById(R.id.checkBox);
			view.setTag(holder);
		}
		else holder = (RunRowHolder)view.getTag();
		// Bound on every call, so a recycled view reports the row it shows now.
		holder.checkBox.setOnClickListener(new ChoiceClickListener(this,position,0));
		holder.label.setText(((JsonObject)this.record.getValue("values")).getString(key));
		int idx = this.record.getInt("state");
		holder.checkBox.setChecked(idx == position);
		return view;
	}

	/**
	 * With a single view type, every recycled view comes from the same layout and carries a
	 * RunRowHolder tag.
	 */
	@Override
	public final int getViewTypeCount()
	{ return 1; }
}
