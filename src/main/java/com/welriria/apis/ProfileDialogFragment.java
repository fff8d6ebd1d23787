/*
 * Sign-up, sign-in and account-settings dialog for the user profile. newInstance stores a
 * displayMode argument (0 Sign Up, 1 Sign In, 2 Account Settings), and onCreate reads it and
 * registers a receiver for the password-reset broadcast. onCreateDialog builds the AlertDialog,
 * tabs and fields, then updateModeUi shows, hides and fills views for the mode. Button setup waits
 * until the dialog is shown: DialogShowListener mode 3 stores positiveButton and cancelButton,
 * attaches one shared EditTextWatcher to the four text fields and sets a ProfileSaveListener.
 * Switching tabs copies the tab index into displayMode and reruns updateModeUi, and
 * handleSignInResult closes the dialog on success or re-enables both buttons on failure.
 */
package com.welriria.apis;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.core.AppManager;
import app.core.DateUtils;
import app.core.ProfileManager;
import json.ConfigBytes;
import json.JsonObject;
import app.main.MainActivity;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.auth.FirebaseAuthRecentLoginRequiredException;
import com.welriria.BULLER.R;

import java.io.InputStream;

public class ProfileDialogFragment extends DialogFragment {

    public MainActivity activityListener;
    public String pendingEmail, pendingPassword, pendingDisplayName;
    /**
     * Set either from the picked image in onActivityResult or by decoding the stored profile image
     * in account-settings mode; avatarChanged is set only in the first case.
     */
    public Bitmap avatarBitmap = null;
    /**
     * 0 Sign Up, 1 Sign In, 2 Account Settings; for 0 and 1 it equals the selected tab index,
     * because the tabs are added in that order.
     */
    public int displayMode;
    public boolean avatarChanged = false;
    public JsonObject user;
    public AlertDialog profileDialog;
    public TabLayout signinModeTabs;
    public TextView policyText, deleteLabel;
    public ImageView avatarView;
    public EditText nameField, emailField, passwordField, passwordRepeatField;
    public ViewGroup topStack, reenterStack, bottomStack;
    public Button forgotButton, positiveButton, cancelButton, privacyButton;
    public EditTextWatcher textWatcher;
    public static String emailNotice, signInHint;
    static {// render static strings that depend on extended text setting
        // Runs once when the class loads, so changing AppManager.extendedText later does not
        // change these strings.
        if (AppManager.extendedText) {
            emailNotice ="We use your email address to authenticate you and to enable the resort to contact you. " +
                    "Your display name identifies you on the leaderboard and on the trail map when you share your location. " +
                    "See Privacy Policy for more information.";
            signInHint ="Sign in so that you can share your location and post your tracking statistics to the leaderboard.";
        } else {
            emailNotice ="We use your email address to authenticate you and to enable the resort to contact you. " +
                    "Your display name identifies you on the trail map when you share your location. " +
                    "See Privacy Policy for more information.";
            signInHint ="Sign in so that you can share your location with friends.";
        }
    }


    @NonNull
    public static ProfileDialogFragment newInstance(boolean forAccountSettings) {
        ProfileDialogFragment pdc = new ProfileDialogFragment();
        // pass number indicating which tab to show initially
        Bundle args = new Bundle();
        // The bundle is filled after setArguments, but it is the same object, so the displayMode
        // key still reaches getArguments().
        pdc.setArguments(args);
        if (forAccountSettings) {
            args.putInt("displayMode", 2);
        }
        else {
            // Sign In (1) is chosen only when profile data exists and holds an email address, as
            // for a returning user with a stored email; otherwise the dialog opens on Sign Up (0).
            args.putInt("displayMode", (ProfileManager.getInstance().profileData != null &&
                            ProfileManager.getInstance().profileData.getString("email_address") != null) ?
                    1 : 0);
        }
        return pdc;
    }

    @Override
    public final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

        // Only request code 1 with RESULT_OK is handled; a cancelled pick or any other request
        // leaves the avatar as it was.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            final Uri selectedImage = data.getData();
            Bitmap newImage;

            try {
                // Holding DateUtils.lock serializes this decode with any other code that locks the
                // same object.
                synchronized (DateUtils.lock) {
                    // load the image
                    // read the bounds first, then decode with a power-of-two sample size
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    InputStream input = AppManager.appContext.getContentResolver().openInputStream(selectedImage);
                    BitmapFactory.decodeStream(input, null, options);
                    int scale = 2;
                    // scale doubles while both sides divided by it stay above 80, and inSampleSize
                    // is then half of it. For a 1000x800 image: scale 2, 4, 8, 16 (62x50 stops the
                    // loop), so inSampleSize is 8 and the image decodes at about 125x100. An image
                    // with a side of 160 or less keeps scale 2 and decodes at full size.
                    while (options.outWidth / scale > 80 && options.outHeight / scale > 80)
                        scale *= 2;
                    options.inJustDecodeBounds = false;
                    options.inSampleSize = scale / 2;
                    // A second stream is needed because the bounds pass has already read through
                    // the first.
                    InputStream input2 = AppManager.appContext.getContentResolver().openInputStream(selectedImage);
                    newImage = BitmapFactory.decodeStream(input2, null, options);
                }
            } catch (Exception e) {
                // Any failure leaves a null bitmap, which clears the avatar view but still sets
                // avatarChanged; a decode that returns null has the same effect.
                newImage = null;
            }

            avatarBitmap = newImage;
            avatarView.setImageBitmap(newImage);
            avatarChanged = true;
        }
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activityListener = (MainActivity) getActivity();

        IntentFilter passwordIntentFilter = new IntentFilter(ProfileManager.passwordResetAction);
        // Paired with the unregister in onDestroyView.
        AppManager.broadcastManager.registerReceiver(connectivityReceiver, passwordIntentFilter);

        // A missing key reads as 0, which is Sign Up.
        displayMode = getArguments().getInt("displayMode");
    }


    @NonNull
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        View theView = activityListener.getLayoutInflater().inflate(R.layout.fragview_profile, null);
        View dialogBase = theView.findViewById(R.id.profileView);

        AlertDialog.Builder accBuilder = new AlertDialog.Builder(activityListener, R.style.LargeDialog);
        // "Done" gets no listener here because DialogShowListener mode 3 puts ProfileSaveListener
        // on the button after the dialog is shown.
        profileDialog = accBuilder
                .setView(theView)
                .setPositiveButton("Done", null)
                .setNegativeButton("Cancel", new DialogActionListener(7))
                .create();
        profileDialog.setOnShowListener(new DialogShowListener(this, 3));
        // Mode 1 is HideKeyboardTouchListener's ProfileDialogFragment branch.
        dialogBase.setOnTouchListener(new HideKeyboardTouchListener(this, 1));

        topStack = theView.findViewById(R.id.topStack);
        // upper stack
        ViewGroup passwordStack = theView.findViewById(R.id.passwordStack);
        reenterStack = theView.findViewById(R.id.reenterStack);
        bottomStack = theView.findViewById(R.id.bottomStack);

        // new user / returning user selection controls - dialog style

        signinModeTabs = theView.findViewById(R.id.signinMode);
        TabLayout.Tab tabNewuser = signinModeTabs.newTab();
        tabNewuser.setText("New User");
        signinModeTabs.addTab(tabNewuser);
        TabLayout.Tab tabReturninguser = signinModeTabs.newTab();
        tabReturninguser.setText("Returning User");
        signinModeTabs.addTab(tabReturninguser);
        // Tab order matters: index 0 is New User and index 1 Returning User, matching the
        // displayMode values that TabSelectionListener copies from the tab position.
        signinModeTabs.addOnTabSelectedListener(tabListener);

        TextView explainLabel = theView.findViewById(R.id.explanation);
        explainLabel.setText(signInHint);

        avatarView = theView.findViewById(R.id.avatar);
        avatarView.setOnClickListener(new ActionClickListener(this, 0));
        nameField = theView.findViewById(R.id.name);
        emailField = theView.findViewById(R.id.email);
        TextView emailLabel = theView.findViewById(R.id.emailLabel);
        passwordField = theView.findViewById(R.id.password);
        passwordRepeatField = theView.findViewById(R.id.passwordRpt);
        deleteLabel = theView.findViewById(R.id.delete);

        forgotButton = theView.findViewById(R.id.forgotButton);
        forgotButton.setOnClickListener(new ActionClickListener(this, 1));
        policyText = theView.findViewById(R.id.policy);
        policyText.setMovementMethod(new ScrollingMovementMethod());
        policyText.setText(emailNotice);
        privacyButton = theView.findViewById(R.id.privacy);
        privacyButton.setOnClickListener(new ActionClickListener(this, 2));

        // Mode 2 selects no tab, since only indexes 0 and 1 exist.
        if (displayMode != 2) {
            TabLayout.Tab theTab = signinModeTabs.getTabAt(displayMode);
            theTab.select();
        }

        // Selecting tab 1 above already ran updateModeUi through tabListener. Tab 0 is selected
        // automatically by the first addTab, so selecting it again only reaches onTabReselected,
        // and this call covers that case.
        updateModeUi();

        // Back presses and taps outside the dialog do not close it; only its buttons do.
        setCancelable(false);
        return profileDialog;
    }


    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        AppManager.broadcastManager.unregisterReceiver(connectivityReceiver);
    }


    @Override
    public final void onStart() {
        super.onStart();
        // The verify-email dialog is shown only when ProfileManager does not yet hold one, so
        // restarting the fragment does not create a second copy.
        if (ProfileManager.getInstance().needsEmailVerification() && ProfileManager.getInstance().verifyDialog == null) {
            ProfileManager.getInstance().showVerifyEmailDialog();
        }
    }
    /**
     * Both are built at construction, before onCreate registers the receiver and onCreateDialog
     * attaches the tab listener.
     */
    public final TabSelectionListener tabListener = new TabSelectionListener(this, 1);
    public final ControllerReceiver connectivityReceiver = new ControllerReceiver(this, 15);

    /**
     * Modes 1 and 2 read ProfileManager's profileData directly, so it must be non-null there. Mode
     * 0 clears email and password, mode 1 refills them from stored data, and mode 2 also fills the
     * name, repeat password and avatar.
     */
    public final void updateModeUi() {
        if (this.displayMode == 0) {
            profileDialog.setTitle("Sign Up");
            passwordField.setText(null);
            passwordField.setHint(R.string.passwordHint);
            emailField.setText(null);
            reenterStack.setVisibility(LinearLayout.VISIBLE);
            bottomStack.setVisibility(LinearLayout.VISIBLE);
            forgotButton.setVisibility(LinearLayout.GONE);
        }
        if (this.displayMode == 1) {
            profileDialog.setTitle("Sign In");
            emailField.setText(ProfileManager.getInstance().profileData.getString("email_address"));
            passwordField.setText(ProfileManager.getInstance().profileData.getString("password"));
            passwordField.setHint(null);
            reenterStack.setVisibility(LinearLayout.GONE);
            bottomStack.setVisibility(LinearLayout.GONE);
            forgotButton.setVisibility(LinearLayout.VISIBLE);
        }
        else if (this.displayMode == 2) {
            profileDialog.setTitle("Account Settings");
            topStack.setVisibility(LinearLayout.GONE);
            deleteLabel.setVisibility(LinearLayout.GONE);
            policyText.setText("Edit items on this screen to change your account settings.");
            forgotButton.setVisibility(LinearLayout.GONE);
            privacyButton.setVisibility(LinearLayout.GONE);

            nameField.setText(ProfileManager.getInstance().profileData.getString("display_name"));
            passwordField.setText(ProfileManager.getInstance().profileData.getString("password"));
            passwordRepeatField.setText(ProfileManager.getInstance().profileData.getString("password"));
            emailField.setText(ProfileManager.getInstance().profileData.getString("email_address"));

            // A missing profile_image entry leaves avatarBitmap unchanged; null bytes, or data
            // BitmapFactory cannot decode, give a null bitmap and an empty avatar view.
            ConfigBytes profileImage = (ConfigBytes) ProfileManager.getInstance().profileData.get("profile_image");
            if (profileImage != null) {
                byte[] imageData = profileImage.bytes;
                avatarBitmap = (imageData != null) ? BitmapFactory.decodeByteArray(imageData, 0, imageData.length) : null;
            }
            avatarView.setImageBitmap(avatarBitmap);
        }
    }

    /**
     * Static callback for a sign-in or save attempt. On success the dialog is dismissed with state
     * loss allowed, and a pending verify-email dialog is shown. On failure both buttons are
     * enabled again so the user can retry.
     */
    public static void handleSignInResult(ProfileDialogFragment pdc, Exception error) {
        if (error == null) {
            pdc.dismissAllowingStateLoss();
            if (ProfileManager.getInstance().verifyDialog != null) {
                pdc.activityListener.showDialogSafely(
                        ProfileManager.getInstance().verifyDialog,"Profile Callback", false, true);
            }
        } else {
            // a recent-login requirement is not reported as an error
            if (!error.getClass().equals(FirebaseAuthRecentLoginRequiredException.class)) {
                // The check uses exact class equality, so subclasses of
                // FirebaseAuthRecentLoginRequiredException are still reported.
                AppManager.showError(error);
            }
            DateUtils.setEnabled(pdc.positiveButton,true);
            DateUtils.setEnabled(pdc.cancelButton,true);
        }
    }

    /**
     * Modes 0 and 2 need all four fields non-empty, and mode 1 needs only email and password. In
     * Sign In, for example, a typed email with an empty password leaves the button disabled. Only
     * emptiness is checked, not whether the two passwords match.
     */
    public static void updateSubmitButton(ProfileDialogFragment pdc, Button theButton) {
        if (pdc.displayMode == 0 || pdc.displayMode == 2) {
            DateUtils.setEnabled(theButton,
                (pdc.passwordField.getText().length() > 0 && pdc.emailField.getText().length() > 0) &&
                        (pdc.passwordRepeatField.getText().length() > 0 && pdc.nameField.getText().length() > 0));
        }
        else {
            DateUtils.setEnabled(theButton,
                (pdc.passwordField.getText().length() > 0 && pdc.emailField.getText().length() > 0));
        }
    }

}
