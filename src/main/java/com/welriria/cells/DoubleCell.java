/*
 * Home cell with up to three prompt/value rows and an optional weather image, driven by the keys
 * array in the cell dictionary. The three-argument constructor binds views from any layout that
 * carries the same ids. It styles the rows according to swapDisplayValues, valuesOnly, promptSize
 * and fillEqually, and optionally starts the shared alert animation. It then registers for
 * settings and conditions actions and calls update(null). update rewrites every row and picks the
 * image again each time, whichever action arrived.
 */
package com.welriria.cells;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import json.JsonArray;
import json.JsonObject;

import com.welriria.BULLER.R;
import com.welriria.apis.SettingsFragment;

import app.core.AppManager;
import app.core.WeatherConditions;

public class DoubleCell extends HomeCell {
    /**
     * Index i is row i; all three entries are bound in the constructor, but only the first
     * keyCount rows are styled and filled.
     */
    TextView[] prompts = new TextView[3];
    TextView[] values = new TextView[3];
    RelativeLayout stack2;
    RelativeLayout imageContainer;
    /**
     * Read once at construction; update reuses it, so items added to keys later are not shown.
     */
    int keyCount;
    JsonArray keys;
    ImageView animationView;

    public DoubleCell(Context context, JsonObject cellDictionary) {
        this(context, R.layout.cell_double, cellDictionary);
    }

    public DoubleCell(Context context) {
        super(context);
    }

    public DoubleCell(Context context, int layout, JsonObject cellDictionary) {
        super(context, layout, cellDictionary);

        filter.addAction(SettingsFragment.settingsChangedAction);
        filter.addAction(WeatherConditions.conditionsUpdatedAction);

        // prompts on the left, values on the right, unless swapped
        boolean swap = dictionary.getBoolean("swapDisplayValues");
        // Unlike ConditionsCellA, swapping here rebinds the arrays to the opposite views, so
        // prompts appear on the right and values on the left while update stays unchanged.
        if (swap) {
            prompts[0] = findViewById(R.id.rightLabel);
            prompts[1] = findViewById(R.id.rightLabel1);
            prompts[2] = findViewById(R.id.rightLabel2);

            values[0] = findViewById(R.id.leftLabel);
            values[1] = findViewById(R.id.leftLabel1);
            values[2] = findViewById(R.id.leftLabel2);
        }
        else {
            prompts[0] = findViewById(R.id.leftLabel);
            prompts[1] = findViewById(R.id.leftLabel1);
            prompts[2] = findViewById(R.id.leftLabel2);

            values[0] = findViewById(R.id.rightLabel);
            values[1] = findViewById(R.id.rightLabel1);
            values[2] = findViewById(R.id.rightLabel2);
        }

        keys = (JsonArray) dictionary.get("keys");
        keyCount = keys.items.size();
        stack2 = findViewById(R.id.stack2);
        // stack2 is hidden when fewer than three keys are configured.
        if (keyCount < 3) {
            stack2.setVisibility(View.GONE);
        }

        imageContainer = findViewById(R.id.imageContainer);
        float promptSize = dictionary.getFloat("promptSize");

        for (int i = 0; i < keyCount; i++) {

            if (HomeCell.standardFace != null) {
                values[i].setTypeface(HomeCell.standardFace);
            }
            // valuesOnly hides each used prompt view, though update still sets its text.
            if (dictionary.getBoolean("valuesOnly")) {
                prompts[i].setVisibility(View.GONE);
            }
            else {
                if (HomeCell.titleFace != null) {
                    prompts[i].setTypeface(HomeCell.titleFace);
                }

                // only apply a prompt size that was set
                if (promptSize > 0) {
                    prompts[i].setTextSize(promptSize);
                }
            }
        }

        // Unless fillEqually is set, the image container stops sharing weight and takes a fixed
        // width of 50 times AppManager.density, e.g. 100 px when density is 2.0.
        if (!dictionary.getBoolean("fillEqually")) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) imageContainer.getLayoutParams();
            lp.weight = 0;
            lp.width = (int)(50 * AppManager.density);
            imageContainer.setLayoutParams(lp);
        }

        // With allowAlert, the shared alert AnimationDrawable from WeatherConditions is shown and
        // started; when there is none, the view is left as laid out.
        boolean alert = dictionary.getBoolean("allowAlert");
        if (alert) {
            animationView = findViewById(R.id.animationImage);
            AnimationDrawable drawable = (AnimationDrawable) WeatherConditions.getInstance().alertImage;
            if (drawable != null) {
                animationView.setImageDrawable(drawable);
                drawable.start();
            }
        }

        setTitle();
        setImage();

        AppManager.broadcastManager.registerReceiver(receiver, filter);
        update(null);
    }

    @Override
    public void unregister() {
        AppManager.broadcastManager.unregisterReceiver(receiver);
    }

    @Override
    public void update(Intent intent) {
        String imageName;
        for (int i = 0; i < keyCount; i++) {
            JsonObject keyDictionary = (JsonObject) keys.get(i);
            String prompt = keyDictionary.getString("prompt");
            // A per-key prompt overrides the title WeatherConditions supplies.
            if (prompt == null) {
                prompt = WeatherConditions.getInstance().getCellTitle(keyDictionary);
            }
            prompts[i].setText(prompt);
            String value = WeatherConditions.getInstance().getDisplayValue(keyDictionary);
            values[i].setText(value);
        }

        // The cell's own image name wins; otherwise the current weatherIcon value is used, and
        // with neither, the whole image container is hidden.
        imageName = dictionary.getString("image");

        if (imageName == null) {
            JsonObject weatherIconDictionary = WeatherConditions.getInstance().values.getObject("weatherIcon");
            imageName = weatherIconDictionary != null ? weatherIconDictionary.getString("value") : null;
        }

        if (imageName != null) {
            imageContainer.setVisibility(View.VISIBLE);
            // Looked up by name and tinted with tintColor on every update.
            Drawable drawable = AppManager.getTintedDrawableNamed(tintColor, imageName);
            imageView.setImageDrawable(drawable);
        }
        else {
            imageContainer.setVisibility(View.GONE);
        }
    }
}
