/*
 * Home cell with three fixed prompt/value rows, filled from the cell's keys array using
 * WeatherConditions. The constructor binds the rows, applies fonts and an optional prompt size,
 * registers for settings-changed and conditions-updated actions, and fills the rows once with
 * update(null). update ignores its intent, so every event refreshes all rows.
 */
package com.welriria.cells;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import json.JsonArray;
import json.JsonObject;

import com.welriria.BULLER.R;
import com.welriria.apis.SettingsFragment;

import app.core.AppManager;
import app.core.WeatherConditions;

public class ConditionsCellA extends HomeCell {

    /**
     * Each labelN is bound to the left label of row N and each valueN to the right label.
     */
    public TextView label0;
    public TextView value0;

    public TextView label1;
    public TextView value1;

    public TextView label2;
    public TextView value2;

    public ConditionsCellA(Context context) {
        super(context);
    }

    @Override
    public void unregister() {
        AppManager.broadcastManager.unregisterReceiver(receiver);
    }

    @Override
    public void update(Intent intent) {
        // When swapDisplayValues is true the contents trade places: the display value goes into
        // the left label and the cell title into the right, while the views themselves stay put.
        boolean visibleFirst =  dictionary.getBoolean("swapDisplayValues");
        JsonArray keys = (JsonArray) dictionary.get("keys");
        int n = 0;
        // Only the first three keys are shown; extra keys are still evaluated but written nowhere,
        // and with fewer than three keys the remaining rows keep whatever text they had.
        for (Object key : keys.items) {
            String value;
            String prompt;
            JsonObject keyDictionary = (JsonObject) key;
            if (visibleFirst) {
                value =  WeatherConditions.getInstance().getCellTitle(keyDictionary);
                prompt = WeatherConditions.getInstance().getDisplayValue(keyDictionary);
            }
            else {
                value = WeatherConditions.getInstance().getDisplayValue(keyDictionary);
                prompt = WeatherConditions.getInstance().getCellTitle(keyDictionary);
            }
            if (n == 0) {
                label0.setText(prompt);
                value0.setText(value);
            }
            else if (n == 1) {
                label1.setText(prompt);
                value1.setText(value);
            }
            else if (n == 2) {
                label2.setText(prompt);
                value2.setText(value);
            }
            n++;
        }
    }

    public ConditionsCellA(Context context, JsonObject cellDictionary) {
        super(context, R.layout.cell_conditions_a, cellDictionary);

        filter.addAction(SettingsFragment.settingsChangedAction);
        filter.addAction(WeatherConditions.conditionsUpdatedAction);

        label0 = findViewById(R.id.leftLabel);
        value0 = findViewById(R.id.rightLabel);

        label1 = findViewById(R.id.leftLabel1);
        value1 = findViewById(R.id.rightLabel1);

        label2 = findViewById(R.id.leftLabel2);
        value2 = findViewById(R.id.rightLabel2);

        if (HomeCell.titleFace != null) {
            label0.setTypeface(HomeCell.titleFace);
            label1.setTypeface(HomeCell.titleFace);
            label2.setTypeface(HomeCell.titleFace);
        }
        if (HomeCell.standardFace != null) {
            value0.setTypeface(HomeCell.standardFace);
            value1.setTypeface(HomeCell.standardFace);
            value2.setTypeface(HomeCell.standardFace);
        }

        // The prompt size is applied to all three labels only when promptSize is present in the
        // cell dictionary.
        Object size = cellDictionary.get("promptSize");
        if (size != null) {
            float promptSize = dictionary.getFloat("promptSize");
            label0.setTextSize(promptSize);
            label1.setTextSize(promptSize);
            label2.setTextSize(promptSize);
        }

        setTitle();

        AppManager.broadcastManager.registerReceiver(receiver, filter);
        update(null);
    }
}
