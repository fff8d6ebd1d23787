/*
 * Acts on a dialog button for a track detail screen: action 0 opens the profile dialog under the
 * tag profileDialog, and any other action stores RT-StravaConsentShown as true before posting the
 * host's log through StravaUploader.
 */
package com.welriria.apis;

import android.content.DialogInterface;

import app.core.AppPrefs;
import app.core.StravaUploader;

public final class ConsentClickListener implements DialogInterface.OnClickListener
{
	public final TrackDetailController host;
	public final int action;

	public ConsentClickListener(TrackDetailController b,int t)
	{action=t; this.host=b;}

	@Override
	public final void onClick(DialogInterface dialogInterface,int which)
	{
		int n = action;
		if (n == 0)
		{
			ProfileDialogFragment frag = ProfileDialogFragment.newInstance(false);
			host.pa.showDialogFragment(frag,"profileDialog");
		}
		else
		{
			AppPrefs.setBoolean("RT-StravaConsentShown",true);
			StravaUploader.getInstance().postActivity(host.log);
		}
	}
}
