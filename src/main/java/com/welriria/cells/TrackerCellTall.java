/*
 * Shows a tracking panel with three parts: a title that greets a signed-in leaderboard user, an
 * icon that turns green while tracking, and up to three track-log statistics in a boxed area. The
 * constructor binds the views, styles the box from the dictionary and fills everything through
 * update(null). Only after that does it register for log, tracking, settings, sign-in and
 * leaderboard broadcasts. update rewrites the statistics and the icon tint on every call, but
 * rewrites the title only on the first call or on sign-in and leaderboard changes.
 */
package com.welriria.cells;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import json.JsonArray;
import json.JsonObject;

import com.welriria.BULLER.R;
import com.welriria.apis.SettingsFragment;

import app.core.AppManager;
import app.core.DateUtils;
import app.core.LeaderboardManager;
import app.core.LocationTracker;
import app.core.ProfileManager;
import app.core.TrackLogManager;

public class TrackerCellTall extends HomeCell {
    TextView banner;
    RelativeLayout stack0;
    TextView[] prompts = new TextView[3];
    TextView[] values = new TextView[3];

    RelativeLayout stack1;
    RelativeLayout stack2;
    LinearLayout middleStack;
    LinearLayout bottomStack;
    JsonArray keys;
    int boxTintColor;

    public TrackerCellTall(Context context) {
        super(context);
    }

    public TrackerCellTall(Context context, JsonObject d) {
        super(context, R.layout.cell_tracker_tall, d);

        int i;

        this.title = findViewById(R.id.title);
        this.banner = findViewById(R.id.banner);
        // swapDisplayValues trades which views receive the prompt and value text. The typefaces
        // set below follow the arrays, so they switch views as well.
        if (dictionary.getBoolean("swapDisplayValues")) {
            prompts[0] = findViewById(R.id.value0);
            prompts[1] = findViewById(R.id.value1);
            prompts[2] = findViewById(R.id.value2);
            values[0] = findViewById(R.id.prompt0);
            values[1] = findViewById(R.id.prompt1);
            values[2] = findViewById(R.id.prompt2);
        } else {
            prompts[0] = findViewById(R.id.prompt0);
            prompts[1] = findViewById(R.id.prompt1);
            prompts[2] = findViewById(R.id.prompt2);
            values[0] = findViewById(R.id.value0);
            values[1] = findViewById(R.id.value1);
            values[2] = findViewById(R.id.value2);
        }
        keys = (JsonArray) dictionary.get("keys");

        stack1 = findViewById(R.id.stack1);
        stack2 = findViewById(R.id.stack2);

        // One key hides stack1 and stack2, and two keys hide only stack2.
        if (keys.items.size() < 3)
            stack2.setVisibility(View.GONE);

        if (keys.items.size() < 2)
            stack1.setVisibility(View.GONE);
        float promptSize = dictionary.getFloat("promptSize");

        for (i = 0; i < keys.items.size(); i++) {
            if (standardFace != null)
                values[i].setTypeface(standardFace);
            // valuesOnly hides each prompt. Otherwise each prompt gets titleFace and, when
            // promptSize is above zero, that text size.
            if (dictionary.getBoolean("valuesOnly")) {
                prompts[i].setVisibility(View.GONE);
            } else {
                if (titleFace != null)
                    prompts[i].setTypeface(titleFace);
                if (promptSize > 0) {
                    prompts[i].setTextSize(promptSize);
                }
            }
        }
        middleStack = findViewById(R.id.middleStack);
        // hideValues hides the whole middle stack, though the values are still written on each
        // update.
        if (d.getBoolean("hideValues")) {
            middleStack.setVisibility(View.GONE);
        } else {
            middleStack.setVisibility(View.VISIBLE);
        }
        bottomStack = findViewById(R.id.bottomStack);

        filter.addAction(TrackLogManager.ACTION_SEASON_LOGS_UPDATED);
        filter.addAction(LocationTracker.loggingChangedEvent);
        filter.addAction(SettingsFragment.settingsChangedAction);
        filter.addAction(ProfileManager.authChangedAction);
        filter.addAction(LeaderboardManager.leadUserUpdatedAction);

        setImage();
        setTitle();
        // The box tint defaults to the app's tintColor resource. It colours the banner text and
        // also the icon, until update overrides the icon tint.
        if (d.get("boxTintColor") != null) {
            boxTintColor = DateUtils.parseColor(d.getString("boxTintColor"));
        } else {
            boxTintColor =  AppManager.instance.getColor(R.color.tintColor);
        }
        banner.setTextColor(boxTintColor);
        imageView.setColorFilter(boxTintColor);

        // A rounded box uses a bordered drawable and ignores boxBackgroundColor. Otherwise the box
        // gets that color, or the theme color when none is given.
        if (d.getBoolean("boxRounded")) {
            bottomStack.setBackgroundResource(R.drawable.roundedbackground_bordered);
        } else {
            if (d.get("boxBackgroundColor") != null) {
                bottomStack.setBackgroundColor(DateUtils.parseColor(d.getString("boxBackgroundColor")));
            } else {
                bottomStack.setBackgroundColor(AppManager.instance.getColor(R.color.themeColor));
            }
        }
        banner.setText(d.getString("boxTitle"));

        setBackgroundImage(d.getString("cellBackgroundImage"));

        // The first update runs with a null intent, which also sets the title.
        update(null);

        AppManager.broadcastManager.registerReceiver(receiver, filter);
    }

    @Override
    public void unregister() {
        AppManager.broadcastManager.unregisterReceiver(receiver);
    }

    @Override
    public void update(Intent intent) {
        // A null intent stands for the initial fill. Other actions, such as season log or settings
        // changes, leave the title as it is.
        if (intent == null || ProfileManager.authChangedAction.equals(intent.getAction()) || LeaderboardManager.leadUserUpdatedAction.equals(intent.getAction())) {
            if (LeaderboardManager.getInstance().userExternalId != null) {
                title.setText("Welcome Back " + LeaderboardManager.getInstance().currentUser.getString("display_name"));
            } else {
                title.setText(dictionary.getString("shortName"));
            }
        }
        int tracking = LocationTracker.getInstance().trackingMode;

        // flag 4: tracking is active
        if ((tracking & 4) != 0) {
            // Example: a trackingMode of 5 has bit 4 set and shows green, while 3 does not.
            // keepIconColor passes 0, a transparent tint that leaves the icon's own colours
            // visible.
            imageView.setColorFilter(Color.GREEN);
        } else {
           imageView.setColorFilter(dictionary.getBoolean("keepIconColor") ? 0 : boxTintColor);
        }
        for (int i = 0; i < keys.items.size(); i++) {
            JsonObject key = (JsonObject) keys.get(i);
            // Prompts come straight from each key's prompt field, and values come from
            // TrackLogManager.formatStat.
            prompts[i].setText(key.getString("prompt"));
            values[i].setText(TrackLogManager.INSTANCE.formatStat(key));
        }
    }
}
