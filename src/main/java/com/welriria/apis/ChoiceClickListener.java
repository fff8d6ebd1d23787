/*
 * Click handler shared by two hosts and chosen by mode. In mode 0 the host is a RunDetailAdapter:
 * the tapped position is stored as the record's "state". If it differs from the dialog's
 * selectedState, it is saved under "defaultKey" (the whole record as XML when saveAsDictionary is
 * set, otherwise as an int) and posted as a "ChoiceListController" fragment result. The dialog
 * closes in both cases. Any other mode switches a MapViewFragment to that map.
 */
package com.welriria.apis;

import android.os.Bundle;
import android.view.View;

import app.core.AppPrefs;
import json.DoubleValue;

public final class ChoiceClickListener implements View.OnClickListener {
public final int mode,position;
public final Object owner;

//mode 0=RunDetail, otherwise MapViewFragment
public ChoiceClickListener(Object aHost,int pos,int aMode) {
	mode = aMode;
	owner = aHost;
	position = pos;
	}

@Override
public final void onClick(View _ignored) {
	switch(mode) {
	case 0:
		RunDetailAdapter host = (RunDetailAdapter) owner;
		// The state is written even when the same choice is tapped again; only saving and the
		// result depend on it changing.
		host.record.put(new DoubleValue(position),"state");
		if(position != host.dialog.selectedState) {
			String key = host.record.getString("defaultKey");
			Bundle args = host.dialog.extras;
			args.putInt("index",position);
			args.putString("defaultKey",key);
			// Without a defaultKey nothing is persisted, but the result carrying index and a null
			// key is still posted.
			if(key != null) {
				if(host.record.getBoolean("saveAsDictionary"))
						AppPrefs.saveXmlDocument(host.record,key);
				else AppPrefs.setInt(position,key);
				}
			host.dialog.getParentFragmentManager().setFragmentResult("ChoiceListController",args);
			}
		host.dialog.dismiss();
		break;
	default:
		MapViewFragment host2 = (MapViewFragment) owner;
		host2.setMap(position);
		}
	}
}
