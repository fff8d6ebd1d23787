package com.welriria.apis;

import app.core.AppManager;
import app.core.DateUtils;
import data.DataRecord;
import app.main.MainActivity;

import com.welriria.BULLER.R;

import i.d_2;
import i.g_2;
import i.h_2;

/**
 * Builds and shows a dialog listing one lift's details, then logs the screen view.
 */
public final class LiftDetailAlert extends h_2 {
    public LiftDetailAlert(MainActivity activity, DataRecord record) {
        super(activity, 0);
        DetailListAdapter adapter = new DetailListAdapter(activity, record);
        g_2 builder = new g_2(activity, R.style.DialogTheme);
        g_2 titledBuilder = builder.setTitle(DateUtils.formatTitle(record.stringForKey("name")));
        DialogActionListener listener = new DialogActionListener(5);
        d_2 params = titledBuilder.a;
        // The adapter and listener are placed into the builder's parameters before create() so the
        // dialog is built with them.
        params.q = adapter;
        params.r = listener;
        h_2 dialog = builder.create();
        // The transparent selector stops list rows from showing a highlight when pressed.
        dialog.f.f.setSelector(R.drawable.transparent);
        activity.showDialogSafely(dialog, "LiftDetailAlert", true, false);
        AppManager.logScreenView("Report", "Lift: " + record.stringForKey("name"));
    }
}
