/*
 * Callback for the steps of profile sign-up and profile checks. The type code picks how a result
 * is handled, and the owner's owner is the ProfileDialogFragment that receives the outcome. Type 0
 * checks whether a display name or email address is taken before updating the profile, and type 2
 * checks the display name before creating an account; both chain further instances of this class
 * for the next step. Every other type passes the error straight to handleSignInResult.
 */
package com.welriria.apis;

import app.core.AccountSetupListener;
import app.core.DateUtils;
import app.core.AppPrefs;
import app.core.ProfileManager;
// The callback interface is named in full below, as this class has its simple name.
import json.JsonObject;

public final class ResultCallback implements app.core.ResultCallback {
    public final DialogShowListener owner;
    public final int type;

    public ResultCallback(DialogShowListener owner, int type) {
        this.type = type;
        this.owner = owner;
    }

    @Override
    public final void onResult(Object result, Exception error) {
        ProfileDialogFragment activity = null;
        switch (this.type) {
            // The result holds display_name_exists and email_address_exists flags. The update runs
            // only when each field is either unset on the user or not taken. The name is tested
            // first, so a taken name is reported even when the email is also taken.
            case 0: {
                    activity = (ProfileDialogFragment) this.owner.owner;
                    if (error == null) {
                        // With no error and a null result, no outcome is reported to the fragment.
                        if (result != null) {
                            JsonObject d = (JsonObject) result;
                            boolean b = d.getBoolean("display_name_exists");
                            boolean b2 = d.getBoolean("email_address_exists");
                            if (activity.user.getString("display_name") == null || !b) {
                                if (activity.user.getString("email_address") == null || !b2) {
                                    ProfileManager.getInstance().updateProfile2(activity.user, new ResultCallback(this.owner, 5));
                                } else {
                                    ProfileDialogFragment.handleSignInResult(activity, DateUtils.makeError("Email Address In Use", "Please choose another"));
                                }
                            } else {
                                ProfileDialogFragment.handleSignInResult(activity, DateUtils.makeError("Display Name In Use", "Please choose another name"));
                            }
                        }
                    } else {
                        ProfileDialogFragment.handleSignInResult(activity, error);
                    }
                    return;
                }
            case 1: {
                    ProfileDialogFragment.handleSignInResult((ProfileDialogFragment) this.owner.owner, error);
                    return;
                }
            case 2: {
                    DialogShowListener listener = this.owner;
                    activity = (ProfileDialogFragment) listener.owner;
                    if (error == null) {
                        // A false result means the display name is free; a true result is reported
                        // as the name being in use.
                        if (!(((Boolean) result))) {
                            ProfileManager profileManager = ProfileManager.getInstance();
                            String email = activity.pendingEmail;
                            String password = activity.pendingPassword;
                            String displayName = activity.pendingDisplayName;
                            ResultCallback callback = new ResultCallback(listener, 4);
                            // The verification flag is removed before account creation starts, and
                            // the new account's completion goes through AccountSetupListener to a
                            // type 4 callback.
                            AppPrefs.removePref("RT-ProfileNeedsVerification");
                            profileManager.auth.createUserWithEmailAndPassword(email, password)
                                    .addOnCompleteListener(new AccountSetupListener(profileManager, displayName, email, password, callback, 0));
                            return;
                        } else {
                            ProfileDialogFragment.handleSignInResult(activity, DateUtils.makeError("Display Name In Use", "Please choose another name"));
                            return;
                        }
                    } else {
                        ProfileDialogFragment.handleSignInResult(activity, error);
                        return;
                    }
                }
            case 3: {
                    ProfileDialogFragment.handleSignInResult((ProfileDialogFragment) this.owner.owner, error);
                    return;
                }
            case 4: {
                    ProfileDialogFragment.handleSignInResult((ProfileDialogFragment) this.owner.owner, error);
                    return;
                }
            // Types 1, 3, 4 and any other value, including 5, forward the error unchanged, which
            // may be null.
            default: {
                    ProfileDialogFragment.handleSignInResult((ProfileDialogFragment) this.owner.owner, error);
                    break;
                }
        }
        return;
    }
}
