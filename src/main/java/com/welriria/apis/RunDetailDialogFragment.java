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
import app.main.MainActivity;

/**
 * Single-choice dialog for a run's states, where the run record supplies both the choices and the
 * current state.
 */
public final class RunDetailDialogFragment extends DialogFragment
{
	public final Bundle extras;
	public MainActivity host;
	public final JsonObject run;
	public int selectedState;
	public final String title;

	public RunDetailDialogFragment(JsonObject dr,String str)
	{
		this.extras = new Bundle();
		this.run = dr;
		// Without an explicit title, the run's name is used.
		this.title = (str != null) ? str : dr.getString("name");
	}

	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NORMAL,R.style.CustomDialog);
		this.host = (MainActivity)getActivity();
	}

	@Override
	public final View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState)
	{
		View mview = inflater.inflate(R.layout.dialog_listview,container,false);
		ListView lview = (ListView)mview.findViewById(R.id.listView);
		JsonObject datrec = this.run;
		lview.setAdapter(new RunDetailAdapter(this,datrec));
		// The state is stored as a double and cut down to an int index.
		this.selectedState = (int)((DoubleValue)datrec.getValue("state")).value;
		getDialog().setTitle(this.title);
		getDialog().getWindow().setBackgroundDrawable(AppManager.transparentDrawable);
		return mview;
	}
}
