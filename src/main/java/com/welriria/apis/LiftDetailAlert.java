/*
 * Builds and shows a themed dialog that lists a lift record's details. The constructor puts a
 * mode-0 DetailListAdapter and a DialogActionListener into the builder's params, creates the
 * dialog, and shows it through the activity. It then logs a screen view named after the lift.
 */
package com.welriria.apis;

import app.core.AppManager;
import app.core.DateUtils;
import json.JsonObject;
import app.main.MainActivity;

import com.welriria.BULLER.R;

import androidx.appcompat.app.AlertController;
import androidx.appcompat.app.AlertDialog;

public final class LiftDetailAlert extends AlertDialog {
    public LiftDetailAlert(MainActivity activity, JsonObject record) {
        super(activity, 0);
        DetailListAdapter adapter = new DetailListAdapter(activity, record);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.DialogTheme);
        AlertDialog.Builder titledBuilder = builder.setTitle(DateUtils.formatName(record.stringForKey("name")));
        DialogActionListener listener = new DialogActionListener(5);
        // Adapter and listener are written straight into the builder's AlertParams fields instead
        // of going through a builder setter.
        AlertController.AlertParams params = titledBuilder.P;
        params.mAdapter = adapter;
        params.mOnClickListener = listener;
        AlertDialog dialog = builder.create();
        // A transparent selector keeps tapped rows from being highlighted.
        dialog.getListView().setSelector(R.drawable.transparent);
        activity.showDialogSafely(dialog, "LiftDetailAlert", true, false);
        AppManager.logScreenView("Report", "Lift: " + record.stringForKey("name"));
    }
}
