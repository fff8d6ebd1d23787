/*
 * Handles HTTP results by mode. Mode 0, used for the access address post, ignores failures and
 * success and only logs HTTP error codes. Any other mode clears AppManager.configCall on failure
 * or HTTP error, and mode 1 applies the response as the configuration on success.
 */
package com.welriria.apis;

import android.util.Log;

import app.core.AppManager;
import app.core.HttpCallback;

public final class ResultCallback2 extends HttpCallback {
	public final int mode;
	
	public ResultCallback2(int mode) {
		this.mode = mode;
	}

	public final @Override void onFailure(Exception ex) {
		switch(mode) {
		case 0 :
			break;
		default :
			// Clearing configCall ends the pending configuration call even when it fails.
			AppManager.configCall = null;
		}
	}

	public @Override void onSuccess(Object decifer) {
		switch(mode) {
		case 1 :
			AppManager.setConfiguration((String)decifer);
			AppManager.configCall = null;
			break;
		}
	}

	private final void discardError(Exception error) {
	}

	public final @Override void onHttpError(int retCode) {
		switch(mode) {
		case 0 :
			Object reason	= String.format("HTTP error: status %d", retCode);
			Log.e("AccessViewController", (String)reason);
			break;
		default :
			AppManager.configCall = null;
		}
	}
}
