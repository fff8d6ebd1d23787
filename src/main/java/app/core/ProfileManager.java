/*
 * Keeps a locally stored JSON profile under "RT-ProfileData" in step with the Firebase user, and
 * drives the account dialogs. The constructor loads or creates that profile and registers itself
 * for auth state changes. Each change copies email, display name and uid into profileData, saves
 * it and broadcasts authChangedAction. updateProfile2 applies one change per call and hands
 * results to callback objects. handleError turns a recent-login requirement into a
 * reauthentication dialog.
 */
package app.core;

import static app.core.AppManager.mainActivity;
import static app.core.AppManager.configuration;
import static app.core.AppManager.isLeader;
import static app.core.AppManager.appPackageName;
import static app.core.AppManager.sendEvent;
import static app.core.AppManager.showError;
import static app.core.AppPrefs.getTrailMapFlag;
import static app.core.AppPrefs.getXmlDocument;
import static app.core.AppPrefs.saveXmlDocument;
import static app.core.AppPrefs.setString;
import static app.core.DateUtils.makeError;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthRecentLoginRequiredException;
import com.google.firebase.auth.UserProfileChangeRequest;
import com.welriria.BULLER.R;
import com.welriria.apis.ProfileDialogFragment;

import json.ConfigBytes;
import json.JsonObject;
import app.ui.CancelClickListener;
import app.main.MainActivity;

import java.util.HashMap;

public final class ProfileManager implements FirebaseAuth.AuthStateListener {
	public final static String authChangedAction = appPackageName + ".fireAuthChanged", profileUpdatedAction = appPackageName + ".profileUpdated", passwordResetAction = appPackageName + ".passwordReset";
	/**
	 * showDeleteDialog takes its title from fullMenuItems[2], so "Delete Account" must stay third;
	 * basicMenuItems leaves it out for users who are not signed in.
	 */
	public final static String [] fullMenuItems = { "Account Settings", "Sign Out", "Delete Account" }, basicMenuItems = { "Account Settings", "Sign Out" };
	/**
	 * Filled lazily by getInstance; the constructor is public, and every instance it builds adds
	 * its own auth listener.
	 */
	public static ProfileManager instance = null;
	/**
	 * Mirrors the stored document; holds email_address, display_name, profile_id and, once set,
	 * profile_image.
	 */
	public JsonObject profileData;
	public final FirebaseAuth auth = AppManager.auth;
	public androidx.appcompat.app.AlertDialog verifyDialog;
	
	/**
	 * A null error does nothing and the callback is not called.
	 */
	public void handleError (final Exception error, final ResultCallback callback) {
		if (error != null) {
			// Exact class equality, so subclasses of FirebaseAuthRecentLoginRequiredException do
			// not open the dialog; a null mainActivity also skips it.
			if (error.getClass().equals(FirebaseAuthRecentLoginRequiredException.class) && mainActivity != null) {
				final View dialogView = mainActivity.getLayoutInflater().inflate(R.layout.dialog_reauthenticate, null);
				final TextView passwordBox = dialogView.findViewById(R.id.password);
				final AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity, R.style.DialogTheme);
				builder.setView(dialogView).setTitle("Authentication Needed").setMessage("Please authenticate "+profileData.getString("email_address")+" then try the action again.");
				builder.setPositiveButton("Authenticate", new ReauthClickListener(this, passwordBox, callback));
				builder.setNegativeButton("Cancel", new CancelClickListener(3));
				final androidx.appcompat.app.AlertDialog dialog = builder.create();
				dialog.setOnShowListener(new SubmitButtonEnabler(this, passwordBox));
				mainActivity.showDialogSafely(dialog, "AuthAccountAlert", false, false);
			}
			// Other Firebase errors, whose toString starts with "com.google", are wrapped by
			// makeError under "Profile Error". The recent-login exception and non-Firebase errors
			// pass through unchanged, so the callback is still called while the dialog is showing.
			if (callback != null) callback.onResult(null, error.toString().startsWith("com.google") && !error.getClass().equals(FirebaseAuthRecentLoginRequiredException.class) ? makeError("Profile Error", error.getMessage()) : error);
		}
	}
	
	public static ProfileManager getInstance () {
		if (instance == null) instance = new ProfileManager();
		return instance;
	}
	
	/**
	 * Any exception, including the JsonObject cast, goes to showError and also skips
	 * addAuthStateListener, which follows in the same try.
	 */
	public ProfileManager () {
		try {
			profileData = (JsonObject)getXmlDocument("RT-ProfileData");
			if (profileData == null) {
				profileData = new JsonObject();
				setString("RT-ProfileData", profileData.toJsonString());
			}
			// Firebase calls the listener right after registration, so onAuthStateChanged runs and
			// saves the profile at least once.
			auth.addAuthStateListener(this);
		} catch (final Exception error) {
			showError(error);
		}
	}
	
	public void showManageDialog (MainActivity activity, boolean isSignedIn) {
		// Signed-out or unverified users get the profile dialog fragment instead of the menu.
		if (getUid2() == null || needsEmailVerification()) activity.showDialogFragment(ProfileDialogFragment.newInstance(false), "profileDialog");
		else {
			final String [] items = isSignedIn ? fullMenuItems : basicMenuItems;
			final AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.DialogTheme);
			builder.setTitle("Manage Account");
			builder.setIcon(R.drawable.ic_note);
			builder.setItems(items, new ProfileMenuListener(this, activity, 0));
			activity.showDialogSafely(builder.create(), "ManageProfileAlert", true, false);
		}
	}
	
	public void showDeleteDialog (MainActivity activity) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.DialogTheme);
		builder.setTitle(fullMenuItems[2]);
		builder.setMessage(activity.getString(isLeader ? R.string.profileDeleteLeader : R.string.profileDelete));
		builder.setIcon(R.drawable.ic_dialog_alert);
		builder.setPositiveButton("Delete Account", new AccountDialogListener(this, 2));
		builder.setNegativeButton("Cancel", new CancelClickListener(3));
		activity.showDialogSafely(builder.create(), "ProfileActionAlert", false, false);
	}
	
	public void showVerifyEmailDialog () {
		final AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity, R.style.DialogTheme);
		builder.setTitle("Complete Account Setup");
		builder.setMessage("Your email address ("+auth.getCurrentUser().getEmail()+") must be verified to complete account setup.");
		builder.setNegativeButton("Later", new AccountDialogListener(this, 0));
		builder.setPositiveButton("Send Email", new EmailVerifyClickListener(this, 0));
		// Not cancelable, so the user must press Later or Send Email.
		builder.setCancelable(false);
		// Kept in verifyDialog, replacing any earlier dialog, so other code can reach it.
		verifyDialog = builder.create();
		mainActivity.showDialogSafely(verifyDialog, "Profile Callback", false, true);
	}
	
	/**
	 * Keys are tested in the order password, display_name, profile_image, email_address, and only
	 * the first one present is applied. For example, data holding both display_name and
	 * email_address only changes the name here. Data with none of them calls back with (null,
	 * null) at once.
	 */
	public void updateProfile2 (final JsonObject data, final ResultCallback callback) {
		final HashMap values = data.map;
		if (values.containsKey("password")) {
			final String newPassword = data.getString("password");
			auth.getCurrentUser().updatePassword(newPassword).addOnCompleteListener(new ProfileChangeCallback(this, newPassword, data, callback, 1));
		} else if (values.containsKey("display_name")) {
			final String newName = data.getString("display_name");
			final UserProfileChangeRequest change = new UserProfileChangeRequest.Builder().setDisplayName(newName).build();
			auth.getCurrentUser().updateProfile(change).addOnCompleteListener(new ProfileChangeCallback(this, newName, data, callback, 0));
		} else if (values.containsKey("profile_image")) {
			final ConfigBytes newBytes = (ConfigBytes)data.get("profile_image");
			// The image is stored and saved locally before the leaderboard update, so it stays
			// even if that update fails.
			profileData.put(newBytes, "profile_image");
			setString("RT-ProfileData", profileData.toJsonString());
			LeaderboardManager.getInstance().updateProfile(profileData, new ProfileStepCallback(this, data, callback, 0));
		} else if (values.containsKey("email_address")) {
			final String newAddress = data.getString("email_address");
			// Firebase emails the new address and changes the account email only after that link
			// is confirmed.
			auth.getCurrentUser().verifyBeforeUpdateEmail(newAddress).addOnCompleteListener(new ProfileChangeCallback(this, newAddress, data, callback, 2));
		} else if (callback != null) callback.onResult(null, null);
	}
	
	/**
	 * The uid, or null when no user is signed in.
	 */
	public String getUid2 () {
		return auth.getCurrentUser() != null ? auth.getCurrentUser().getUid() : null;
	}
	
	/**
	 * True for an anonymous Firebase user: such a user has no leaderboard account to keep in step
	 * (app.tasks.DispatchTask kind 8).
	 */
	public boolean isAnonymous () {
		return auth.getCurrentUser() != null && auth.getCurrentUser().isAnonymous();
	}
	
	public boolean needsEmailVerification () {
		// All four must hold: a signed-in user, an unverified email, the verifiesEmailAddress
		// configuration flag and the stored RT-ProfileNeedsVerification flag.
		return auth.getCurrentUser() != null && !auth.getCurrentUser().isEmailVerified() && configuration.getBoolean("verifiesEmailAddress") && getTrailMapFlag("RT-ProfileNeedsVerification");
	}
	
	@Override
	public void onAuthStateChanged (FirebaseAuth firebaseAuth) {
		if (firebaseAuth.getCurrentUser() != null) {
			profileData.putString(firebaseAuth.getCurrentUser().getEmail(), "email_address");
			profileData.putString(firebaseAuth.getCurrentUser().getDisplayName(), "display_name");
			profileData.putString(firebaseAuth.getCurrentUser().getUid(), "profile_id");
			// The verify dialog can appear again on each auth change while verification is
			// pending.
			if (needsEmailVerification()) showVerifyEmailDialog();
		} else profileData.remove("profile_id");
		// Saved in both branches before the broadcast, so listeners that read the stored document
		// see the new state.
		saveXmlDocument(profileData, "RT-ProfileData");
		sendEvent(authChangedAction);
	}
}
