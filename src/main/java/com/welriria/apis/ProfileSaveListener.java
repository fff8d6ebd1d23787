/*
 * Handles a click in the profile dialog. It reads the email, password and name fields into the
 * dialog's pending values, validates them, disables the dialog's buttons and then starts one
 * request chosen by displayMode. Mode 1 signs in with the email and password. Mode 0 stores the
 * avatar bytes in the shared profile data and checks the display name with the server. Mode 2
 * collects only the values that differ from the stored profile, then checks the name or email,
 * sends the other changes straight to ProfileManager, or dismisses when nothing changed. Each
 * request reports to a ResultCallback on the same DialogShowListener, whose kind (0 to 3) tells
 * which request answered.
 */
package com.welriria.apis;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.util.GregorianCalendar;

import app.core.AppManager;
import app.core.LeaderboardManager;
import app.core.DateUtils;
import app.core.AppPrefs;
import app.core.ProfileManager;
import app.core.SignInHandler;
import json.ConfigBytes;
import json.JsonObject;

public final class ProfileSaveListener implements View.OnClickListener {
    public final DialogShowListener screen;

    public ProfileSaveListener(DialogShowListener dialogShowListener) {
        this.screen = dialogShowListener;
    }

    @Override
    public final void onClick(View view) {
        ConfigBytes configBytes;
        ProfileDialogFragment profileDialogFragment = (ProfileDialogFragment) this.screen.owner;
        // A missing avatar becomes an empty byte array, so configBytes is never null for the modes
        // that send it.
        if (profileDialogFragment.avatarBitmap != null) {
            Bitmap bitmap = profileDialogFragment.avatarBitmap;
            GregorianCalendar calendar = DateUtils.calendar;
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
            configBytes = new ConfigBytes(byteArrayOutputStream.toByteArray());
        } else {
            configBytes = new ConfigBytes(new byte[0]);
        }
        profileDialogFragment.pendingEmail = profileDialogFragment.emailField.getText().toString();
        profileDialogFragment.pendingPassword = profileDialogFragment.passwordField.getText().toString();
        String rawName = profileDialogFragment.nameField.getText().toString();
        // Trim Unicode whitespace from both ends of the display name.
        int length = rawName.length();
        int i = 0;
        int i2 = 0;
        // The walk goes by code point so surrogate pairs stay whole. For "  Jo " the start stops
        // at 2 and the end drops from 5 to 4, giving "Jo".
        while (i2 < length) {
            int codePointAt = rawName.codePointAt(i2);
            if (!Character.isWhitespace(codePointAt)) {
                break;
            }
            i2 += Character.charCount(codePointAt);
        }
        while (length > i2) {
            int codePointBefore = Character.codePointBefore(rawName, length);
            if (!Character.isWhitespace(codePointBefore)) {
                break;
            }
            length -= Character.charCount(codePointBefore);
        }
        profileDialogFragment.pendingDisplayName = rawName.substring(i2, length);
        JsonObject dataRecord = ProfileManager.getInstance().profileData;
        int i3 = profileDialogFragment.displayMode;
        // Only modes 0 and 2 are validated. Failures return before the buttons are disabled, so
        // the user can correct the field and retry.
        if (i3 == 0 || i3 == 2) {
            if (!profileDialogFragment.pendingPassword.equals(profileDialogFragment.passwordRepeatField.getText().toString())) {
                profileDialogFragment.passwordRepeatField.requestFocus();
                AppManager.showWarning(0, "Profile Error", "Mismatched passwords");
                return;
            }
            String newName = profileDialogFragment.pendingDisplayName;
            // The check runs on the trimmed name, so "  A " fails even though it has four
            // characters.
            if (newName.length() < 2) {
                profileDialogFragment.nameField.requestFocus();
                AppManager.showWarning(0, "Profile Error", "Display Name must be at least two characters");
                return;
            }
            LeaderboardManager appSession = LeaderboardManager.getInstance();
            // Blocked words match as substrings of the lower-cased name, so a blocked word inside
            // a longer name also rejects it.
            String lowerCase = newName.toLowerCase();
            appSession.getClass();
            String[] blockedWords = LeaderboardManager.profanityWords;
            for (String word : blockedWords) {
                if (lowerCase.contains(word)) {
                    AppManager.showWarning(0, "Display Name Unavailable", "Please choose another name.");
                    profileDialogFragment.nameField.requestFocus();
                    return;
                }
            }
        }
        // From here on a request is started or the dialog closes; the buttons are disabled so the
        // same input cannot be submitted twice.
        DateUtils.setEnabled(profileDialogFragment.positiveButton, false);
        DateUtils.setEnabled(profileDialogFragment.cancelButton, false);
        int i5 = profileDialogFragment.displayMode;
        if (i5 == 2) {
            // user gathers only the changed values. JsonObject.put takes the value first and the
            // key second.
            profileDialogFragment.user = new JsonObject();
            if (!profileDialogFragment.pendingEmail.isEmpty() && !profileDialogFragment.pendingEmail.equals(dataRecord.stringForKey("email_address"))) {
                if (profileDialogFragment.pendingEmail.equalsIgnoreCase(dataRecord.stringForKey("email_address"))) {
                    dataRecord.put(profileDialogFragment.pendingEmail, "email_address");
                    SharedPreferences sharedPreferences = AppPrefs.prefs;
                    AppPrefs.setString("RT-ProfileData", dataRecord.toJsonString());
                } else {
                    profileDialogFragment.user.put(profileDialogFragment.pendingEmail, "email_address");
                }
            }
            if (!profileDialogFragment.pendingPassword.isEmpty() && !profileDialogFragment.pendingPassword.equals(dataRecord.stringForKey("password"))) {
                profileDialogFragment.user.put(profileDialogFragment.pendingPassword, "password");
            }
            if (!profileDialogFragment.pendingDisplayName.isEmpty() && !profileDialogFragment.pendingDisplayName.equals(dataRecord.stringForKey("display_name"))) {
                profileDialogFragment.user.put(profileDialogFragment.pendingDisplayName, "display_name");
            }
            if (profileDialogFragment.avatarChanged) {
                profileDialogFragment.user.put(configBytes, "profile_image");
            }
            // If the name or email changed, both are checked through check_user_attributes, with
            // an absent one sent as an empty string. Otherwise the remaining changes go straight
            // to updateProfile2, and with no changes at all the dialog simply closes.
            if (profileDialogFragment.user.map.size() > 0) {
                if (profileDialogFragment.user.map.containsKey("display_name") || profileDialogFragment.user.map.containsKey("email_address")) {
                    String displayName = profileDialogFragment.user.stringForKey("display_name");
                    String emailAddress = profileDialogFragment.user.stringForKey("email_address");
                    ResultCallback resultCallback = new ResultCallback(this.screen, 0);
                    LeaderboardManager appSession = LeaderboardManager.getInstance();
                    appSession.getClass();
                    if (displayName == null && emailAddress == null) {
                        resultCallback.onResult((Object) null, new Exception("Invalid Request"));
                        return;
                    }
                    // ResultCallback kind 0 is stored on the manager before the request is issued.
                    // An encoding or request exception is passed to it with TRUE as the result.
                    appSession.pendingListCallback = resultCallback;
                    if (displayName == null) {
                        displayName = "";
                    }
                    // i, still 0 from the trim step, becomes 1 only when an email is present.
                    if (emailAddress != null) {
                        i = 1;
                    }
                    if (i == 0) {
                        emailAddress = "";
                    }
                    try {
                        appSession.fetchEndpoint("users/check_user_attributes?display_name=" + URLEncoder.encode(displayName, "UTF-8") + "&email_address=" + URLEncoder.encode(emailAddress, "UTF-8"));
                        return;
                    } catch (Exception e) {
                        resultCallback.onResult(Boolean.TRUE, e);
                        return;
                    }
                } else {
                    ProfileManager.getInstance().updateProfile2(profileDialogFragment.user, new ResultCallback(this.screen, 1));
                    return;
                }
            } else {
                profileDialogFragment.dismiss();
                return;
            }
        } else if (i5 == 0) {
            // Mode 0 writes the avatar bytes, possibly empty, into the shared profile data before
            // checking the name.
            dataRecord.put(configBytes, "profile_image");
            LeaderboardManager appSession = LeaderboardManager.getInstance();
            String displayName = profileDialogFragment.pendingDisplayName;
            ResultCallback resultCallback2 = new ResultCallback(this.screen, 2);
            appSession.getClass();
            if (displayName != null) {
                appSession.pendingListCallback = resultCallback2;
                try {
                    appSession.fetchEndpoint("users/check_display_name?display_name=" + URLEncoder.encode(displayName, "UTF-8"));
                } catch (Exception e2) {
                    resultCallback2.onResult(Boolean.TRUE, e2);
                }
            } else {
                resultCallback2.onResult((Object) null, new Exception("Invalid Display Name"));
            }
        } else if (i5 == 1) {
            ProfileManager profileManager = ProfileManager.getInstance();
            String email = profileDialogFragment.pendingEmail;
            String password = profileDialogFragment.pendingPassword;
            // Sign-in completion goes through SignInHandler, which receives the credentials and
            // ResultCallback kind 3.
            profileManager.auth.signInWithEmailAndPassword(email, password).addOnCompleteListener(new SignInHandler(profileManager, email, password, new ResultCallback(this.screen, 3)));
        }
    }
}
