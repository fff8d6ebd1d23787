/*
 * Shows up to three weather values in a home cell, each a prompt beside a value, laid out from the
 * cell's dictionary, plus an optional animated alert banner. The constructor binds the views and
 * applies fonts, sizes and visibility once. It then registers for settings and conditions
 * broadcasts and calls update(null) to fill the text. Each update first syncs the alert banner
 * through doAnimate, then rewrites every prompt and value from WeatherConditions. keys and
 * keyCount are fixed at construction and drive both the layout and every refresh.
 */
package com.welriria.cells;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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

public class FlexCell extends HomeCell {
    TextView[] prompts = new TextView[3];
    TextView[] values = new TextView[3];
    Typeface promptFace;
    Typeface valueFace;
    RelativeLayout stack0;
    RelativeLayout stack1;
    RelativeLayout stack2;
    LinearLayout bottomStack;
    ImageView icon0;
    ImageView alertView;
    TextView alertText;
    RelativeLayout avContainer;
    JsonArray keys;
    int keyCount;

    public FlexCell(Context context) {
        super(context);
    }

    public FlexCell(Context context, JsonObject d) {
        super(context, R.layout.cell_flex, d);

        filter.addAction(SettingsFragment.settingsChangedAction);
        filter.addAction(WeatherConditions.conditionsUpdatedAction);

        // With swapDisplayValues the prompt and value roles trade views, and the faces trade with
        // them. The views with value ids therefore always get titleFace and those with prompt ids
        // always get standardFace; only the text placed in them swaps.
        if (dictionary.getBoolean("swapDisplayValues")) {
            prompts[0] = findViewById(R.id.value0);
            prompts[1] = findViewById(R.id.value1);
            prompts[2] = findViewById(R.id.value2);
            values[0] = findViewById(R.id.prompt0);
            values[1] = findViewById(R.id.prompt1);
            values[2] = findViewById(R.id.prompt2);
            promptFace = titleFace;
            valueFace = standardFace;
        } else {
            prompts[0] = findViewById(R.id.prompt0);
            prompts[1] = findViewById(R.id.prompt1);
            prompts[2] = findViewById(R.id.prompt2);
            values[0] = findViewById(R.id.value0);
            values[1] = findViewById(R.id.value1);
            values[2] = findViewById(R.id.value2);
            promptFace = standardFace;
            valueFace = titleFace;
        }

        stack1 = findViewById(R.id.stack1);
        stack2 = findViewById(R.id.stack2);
        bottomStack = findViewById(R.id.bottomStack);

        icon0 = findViewById(R.id.image0);
        alertView = findViewById(R.id.alertView);
        alertText = findViewById(R.id.alertText);
        avContainer = findViewById(R.id.avContainer);

        keys = (JsonArray) dictionary.get("keys");
        keyCount = keys.items.size();
        boolean valuesOnly = dictionary.getBoolean("valuesOnly");
        float promptSize = dictionary.getFloat("promptSize");
        float valueSize = dictionary.getFloat("valueSize");

        // Slots without a key are hidden: one key hides stack1 and stack2, and two keys hide only
        // stack2.
        if (keyCount < 3)
            stack2.setVisibility(View.GONE);

        if (keyCount < 2)
            stack1.setVisibility(View.GONE);

        for (int i = 0; i < keyCount; i++) {
            if (valueFace != null)
                values[i].setTypeface(valueFace);

            // Auto-sizing is switched off first because setTextSize has no effect while auto-size
            // is on. A size of zero or less keeps the layout's own sizing.
            if (valueSize > 0) {
                values[i].setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_NONE);
                values[i].setTextSize(valueSize);
            }

            if (valuesOnly)
                prompts[i].setVisibility(View.GONE);
            else {
                if (promptFace != null)
                    prompts[i].setTypeface(promptFace);

                if (promptSize > 0) {
                    prompts[i].setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_NONE);
                    prompts[i].setTextSize(promptSize);
                }
            }
        }

        // The image view is hidden when the dictionary has no image entry at all, and hideTitle
        // hides the whole bottom stack.
        if (!dictionary.map.containsKey("image"))
            imageView.setVisibility(View.GONE);

        if (dictionary.getBoolean("hideTitle"))
            bottomStack.setVisibility(View.GONE);

        setTitle();
        setImage();

        // The receiver is registered before the first update, and unregister is what removes it
        // again when the cell is discarded.
        AppManager.broadcastManager.registerReceiver(receiver, filter);

        update(null);
    }


    @Override
    public void unregister() {
        AppManager.broadcastManager.unregisterReceiver(receiver);
    }

    @Override
    public void update(Intent intent) {
        doAnimate();
        for (int i = 0; i < keyCount; i++) {
            String v = "";
            JsonObject key = (JsonObject) keys.get(i);
            prompts[i].setText(WeatherConditions.getCellTitle(key));

            // the first slot may show the weather icon instead of a value
            if (i == 0 && key.getString("key").equals("weatherIcon")) {
                // For a weatherIcon key in slot 0, the icon is drawn into icon0 tinted with
                // tintColor and values[0] keeps the text it already had. A weatherIcon key in any
                // other slot is shown as a display value.
                WeatherConditions.getInstance().setImage(icon0, key, tintColor);
            } else {
                v = WeatherConditions.getInstance().getDisplayValue(key);
                values[i].setText(v);
            }
        }
    }

    private void doAnimate() {
        // The banner reacts only when allowAlert is set. It starts its frame animation and flicker
        // only on the switch from hidden to shown, so repeated updates during one alert don't
        // restart them, and the message text is taken at that moment.
        if (dictionary.getBoolean("allowAlert")) {

            if (WeatherConditions.getInstance().alertMessage != null) {
                if (avContainer.getVisibility() == View.GONE) {

                    avContainer.setVisibility(View.VISIBLE);
                    Drawable img = (AnimationDrawable) WeatherConditions.getInstance().alertImage;
                    alertView.setImageDrawable(img);
                    AnimationDrawable animImg;

                    animImg = (AnimationDrawable) alertView.getDrawable();

                    animImg.start();

                    Animation anim = AnimationUtils.loadAnimation(fragmentLookup, R.anim.flicker_slow);
                    alertText.setText(WeatherConditions.getInstance().alertMessage);
                    alertText.startAnimation(anim);
                }
            } else {
                // When the alert clears, the frame animation is stopped and the flicker cleared
                // before the container is hidden.
                if (avContainer.getVisibility() == View.VISIBLE) {
                    ((AnimationDrawable) alertView.getDrawable()).stop();
                    alertText.clearAnimation();
                    avContainer.setVisibility(View.GONE);
                }
            }
        }
    }
}
