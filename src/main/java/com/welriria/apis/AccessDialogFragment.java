/*
 * Shows a gate dialog that asks for either an email address or an access key, with its message,
 * images, placeholder, mode and endpoint all read from the addressCollectionDictionary
 * configuration object. onCreateDialog builds the view and wires the input's editor action to
 * AccessEmailActionListener, which calls validateAccess. That static method reads emailInput and
 * addressDictionary, so onCreateDialog must have run first. On success it records
 * RT-ProvidedAccessEmail and dismisses the dialog.
 */
package com.welriria.apis;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.welriria.BULLER.R;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import app.core.AppManager;
import app.core.AppPrefs;
import app.core.DateUtils;
import app.core.RemoteLoader;
import androidx.appcompat.app.AlertDialog;
import json.JsonObject;
import app.main.MainActivity;

public class AccessDialogFragment extends DialogFragment {
	public	MainActivity activity;
	public EditText emailInput;
	public AlertDialog dialog;
	
	/**
	 * Read once per fragment instance at construction from AppManager.configuration, then shared
	 * by dialog building and validation.
	 */
	public final JsonObject addressDictionary = (JsonObject)AppManager.configuration.getObject("addressCollectionDictionary");
	
	public final @Override void onCreate(Bundle arguments) {
		super.onCreate(arguments);
		// Cached here because onCreateDialog inflates through it, and onCreate always runs before
		// onCreateDialog.
		activity	= (MainActivity)getActivity();

	}

	public final @Override Dialog onCreateDialog(Bundle savePrefs) {
		View dv	= activity.getLayoutInflater().inflate(R.layout.accessview, null);
		// The Object locals are reused below for other views, strings and a listener, so each cast
		// follows what the variable holds at that point.
		Object background = (ImageView)dv.findViewById(R.id.homeBackground);
		Object tv = (TextView)dv.findViewById(R.id.message);

		JsonObject addressCollectionDictionary = addressDictionary;
		((TextView)tv).setText(((CharSequence)addressCollectionDictionary.getString("message")));
		((ImageView)background).setImageDrawable(AppManager.getDrawableNamed(AppManager.session.summer ? "homebackground_summer" : "homebackground"));
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity, R.style.DialogUpDownTheme);
		dialogBuilder.setView(dv).setTitle(getArguments().getString("pageTitle")).setPositiveButton("Send", null);

		Object accessModeTag	= addressCollectionDictionary.getString("accessMode");
		// Only email mode offers Skip, and it stamps the current time in whole seconds, cast to
		// int, under RT-EmailCheckDate; key mode gets no Skip button.
		if (accessModeTag.equals("email")) {
			dialogBuilder.setNegativeButton("Skip", new DialogActionListener(0));
			AppPrefs.setInt((int)(System.currentTimeMillis() / 1000), "RT-EmailCheckDate");
		}
		dialog = dialogBuilder.create();
		dialog.setOnShowListener(new DialogShowListener(this, 0));
		((ImageView)background).setOnTouchListener(new HideKeyboardTouchListener(this, 0));
		background = (ImageView)dv.findViewById(R.id.logo);
		tv = addressCollectionDictionary.getString("logoImage");
		((ImageView)background).setImageDrawable(AppManager.getDrawableNamed((String)tv));
		accessModeTag = emailInput = (EditText)dv.findViewById(R.id.name);
		tv = addressCollectionDictionary.getString("placeholder");
		((EditText)accessModeTag).setHint((CharSequence)tv);
		accessModeTag = new AccessEmailActionListener(this);
		((EditText)emailInput).setOnEditorActionListener((EditText.OnEditorActionListener)accessModeTag);
		return dialog;
	}

	public static boolean validateAccess(AccessDialogFragment c) {
		boolean approved = false;
		String email = c.emailInput.getText().toString().trim();
		JsonObject dictionary 		= c.addressDictionary;
		String accessMode 		= dictionary.getString("accessMode");
		
		if (accessMode.equals("email")) {
			// find(0) resets the matcher and searches from the first character, so whether the
			// whole input must match depends on how emailPattern is anchored.
			if (email != null) approved = DateUtils.emailPattern.matcher(email).find(0);
				else approved = false;
			if (approved) {
				org.json.JSONObject requestDictionary = new org.json.JSONObject();
				try {
					String url = (String)dictionary.getString("url");
					requestDictionary.put("address", c.emailInput.getText().toString().trim());
					String body = requestDictionary.toString();
					ResultCallback2 callback = new ResultCallback2(0);
					MediaType type = MediaType.get("application/json; charset=utf-8");
					Request.Builder builder = new Request.Builder();
					builder.url(url);
					builder.method("POST", RequestBody.create(body, type));
					RemoteLoader.fetch(builder.build(), callback);
				} catch (Exception ex) {
					System.out.println(ex.getMessage());
				}
				// Reached whether the request was queued or threw, so any address matching the
				// pattern unlocks the dialog without waiting for the server's answer.
				AppPrefs.setBoolean("RT-ProvidedAccessEmail", true);
				c.dismiss();
				return true;
			}
		} else
			if (accessMode.equals("key")) {
			// Key mode compares the trimmed input with accessKey by exact, case-sensitive
			// equality.
			if (email.equals(dictionary.getString("accessKey"))) {
				AppPrefs.setBoolean("RT-ProvidedAccessEmail", true);
				c.dismiss();
				return true;
			}
		}
		// Returns false for a rejected input or for an accessMode other than email or key, which
		// leaves the dialog open.
		return approved;
	}
}
