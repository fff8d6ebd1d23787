/*
 * Shows two parking values side by side and refreshes them on parking and conditions broadcasts.
 * ParkingFeedManager formats them from the first two entries of the dictionary's keys.
 */
package com.welriria.cells;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import json.JsonArray;
import json.JsonObject;

import com.welriria.BULLER.R;

import app.core.AppManager;
import app.core.ParkingFeedManager;
import app.core.WeatherConditions;

public class TransportCell extends HomeCell {

    TextView leftText;
    TextView rightText;

    public TransportCell(Context context) {
        super(context);
    }

    public TransportCell(Context context, JsonObject d) {
        super(context, R.layout.cell_transport, d);
        filter.addAction(ParkingFeedManager.parkingUpdatedAction);
        filter.addAction(WeatherConditions.conditionsUpdatedAction);
        leftText = findViewById(R.id.leftText);
        rightText = findViewById(R.id.rightText);
        // Both texts share standardFace when one is set.
        if (standardFace != null) {
            leftText.setTypeface(standardFace);
            rightText.setTypeface(standardFace);
        }
        setTitle();
        setImage();

        // Registration happens before the first update(null), which fills both texts at once.
        AppManager.broadcastManager.registerReceiver(receiver, filter);

        update(null);
    }


    @Override
    public void unregister() {
        AppManager.broadcastManager.unregisterReceiver(receiver);
    }

    @Override
    public void update(Intent intent) {
        // keys is re-read on every update and must hold at least two objects, with the left one
        // first. Entries past the second are ignored.
        JsonArray keys = (JsonArray) dictionary.get("keys");
        JsonObject left = (JsonObject) keys.get(0);
        JsonObject right = (JsonObject) keys.get(1);

        leftText.setText(ParkingFeedManager.getInstance().formatParkingValue(left));
        rightText.setText(ParkingFeedManager.getInstance().formatParkingValue(right));
    }
}
