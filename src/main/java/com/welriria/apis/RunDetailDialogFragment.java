/*
 * Shows a run record's choices as a list inside a dialog, backed by RunDetailAdapter. The run is
 * serialized into the arguments at construction, so a fragment recreated through the empty
 * constructor can parse it back in onCreate.
 */
package com.welriria.apis;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import com.welriria.BULLER.R;

import app.core.AppManager;
import json.JsonObject;
import json.DoubleValue;
import json.XmlParser;
import app.main.MainActivity;

public final class RunDetailDialogFragment extends DialogFragment
{
	public final Bundle extras;
	public MainActivity host;
	public JsonObject run;
	public int selectedState;
	public String title;

	/** For the framework's recreation of the dialog: onCreate reads the run back from the arguments. */
	public RunDetailDialogFragment()
	{
		this.extras = new Bundle();
	}

	public RunDetailDialogFragment(JsonObject dr,String str)
	{
		this.extras = new Bundle();
		this.run = dr;
		// A null title falls back to the run's name field.
		this.title = (str != null) ? str : dr.getString("name");
		Bundle args = new Bundle();
		args.putString("run", dr.toJsonString());
		args.putString("title", this.title);
		setArguments(args);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// setStyle must come before the dialog is created, which is why it is called in onCreate
		// and not in onCreateView.
		setStyle(DialogFragment.STYLE_NORMAL,R.style.CustomDialog);
		this.host = (MainActivity)getActivity();
		// run is null only after recreation; a fragment built with a run keeps that object instead
		// of parsing it again.
		if (this.run == null)
		{
			this.run = (JsonObject)XmlParser.parseJson(getArguments().getString("run"));
			this.title = getArguments().getString("title");
		}
	}

	@Override
	public final View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState)
	{
		View mview = inflater.inflate(R.layout.dialog_listview,container,false);
		ListView lview = (ListView)mview.findViewById(R.id.listView);
		JsonObject datrec = this.run;
		lview.setAdapter(new RunDetailAdapter(this,datrec));
		// state is read as a DoubleValue and truncated, so 1.0 gives 1; the adapter reads the same
		// field with getInt.
		this.selectedState = (int)((DoubleValue)datrec.getValue("state")).value;
		getDialog().setTitle(this.title);
		getDialog().getWindow().setBackgroundDrawable(AppManager.transparentDrawable);
		return mview;
	}
}
