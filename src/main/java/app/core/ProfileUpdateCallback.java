/*
 * Finishes a profile email step and always forwards the outcome to the wrapped FailureHandler. On
 * success, mode 0 clears the pending new-email preference and confirms the change. Any other mode
 * clears the needs-verification preference, logs a login event and confirms the verification. Both
 * success paths broadcast profileUpdatedAction, and failures reported through the
 * OnFailureListener side go straight to the handler.
 */
package app.core;

import com.google.android.gms.tasks.OnFailureListener;

import handlers.FailureHandler;

public final class ProfileUpdateCallback implements ResultCallback, OnFailureListener{
	public final FailureHandler callback;
	
	public ProfileUpdateCallback(FailureHandler callback, int action) {
		this.mode = action;
		this.callback = callback;
	}

	public final int mode;
	@Override
	public void onResult(Object result, final Exception exception) {
		switch(mode){
		case 0:
			if(exception == null) {
				AppPrefs.removePref("RT-ProfileNewEmail");
				AppManager.sendEvent(ProfileManager.profileUpdatedAction);
				AppManager.showWarning(0, "Email Changed", "Your email address was changed");
			}
			// The handler runs after the success steps, so by then the preference is already
			// removed and the event already sent.
			callback.onResult(null, exception);
			break;
		default:
			if(exception == null){
				AppPrefs.removePref("RT-ProfileNeedsVerification");
				AppManager.sendEvent(ProfileManager.profileUpdatedAction);
				AppManager.logEvent(null, "login");
				
				final String body = "Your email address was verified and your account is set up";
				AppManager.showWarning(0, "Email Verified", body);
			}
			callback.onResult(null, exception);
			break;
		}

	}
	@Override
	public void onFailure(Exception exception) {
		callback.onResult(null, exception);
	}
}
