/*
 * List row holder for the tracking card. bind fills the title, colors, background image and up to
 * three prompt and value pairs from a section dictionary, and a switch mirrors bit 4 of the
 * location tracker's mode. Flipping the switch asks the tracker for a new mode, and
 * updateSwitchState then resets the switch from the tracker's actual mode. The suppressListener
 * flag stops that programmatic reset from being handled as another user flip.
 */
package com.welriria.apis;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import app.core.AppManager;
import app.core.DateUtils;
import app.core.LocationTracker;
import app.core.TrackLogManager;
import json.JsonArray;
import json.JsonObject;

import com.welriria.BULLER.R;

public final class TrackViewHolder extends ItemViewHolder implements CompoundButton.OnCheckedChangeListener {
    public final TrackViewController controller;
    /**
     * Each array has three slots, one per stat a row can show; index i of prompts and of values
     * belongs to the same stat.
     */
    public final TextView[] prompts;
    public final TextView[] values;
    public final TextView titleView;
    public final TextView bannerView;
    public final RelativeLayout stack1;
    public final RelativeLayout stack2;
    public final LinearLayout middleStack;
    public final SwitchCompat switchButton;
    public final LinearLayout bottomStack;
    public final ImageView backgroundImage;

    public int tintColor;
    public JsonArray keys;
    /**
     * True only while updateSwitchState sets the switch, so onCheckedChanged ignores the change
     * that setting causes.
     */
    public boolean suppressListener;


    public TrackViewHolder(
            TrackViewController trackViewController) {
        // The row layout is inflated against the recycler view to get its layout parameters but is
        // not attached, because the recycler view adds rows itself.
        super(trackViewController,
                trackViewController.vInflater.inflate(R.layout.listrow_track_today, trackViewController.recyclerView, false));

        this.prompts = new TextView[3];
        this.values = new TextView[3];
        this.controller = trackViewController;
        View view = this.itemView;

        this.titleView = (TextView) view.findViewById(R.id.title);
        ImageButton button = (ImageButton) view.findViewById(R.id.button);
        button.setTag("today");
        button.setOnClickListener(this);
        this.bannerView = (TextView) view.findViewById(R.id.banner);
        this.switchButton = (SwitchCompat) view.findViewById(R.id.switchButton);
        this.switchButton.setOnCheckedChangeListener(this);
        this.prompts[0] = (TextView) view.findViewById(R.id.prompt0);
        this.prompts[1] = (TextView) view.findViewById(R.id.prompt1);
        this.prompts[2] = (TextView) view.findViewById(R.id.prompt2);
        this.values[0] = (TextView) view.findViewById(R.id.value0);
        this.values[1] = (TextView) view.findViewById(R.id.value1);
        this.values[2] = (TextView) view.findViewById(R.id.value2);
        this.stack1 = (RelativeLayout) view.findViewById(R.id.stack1);
        this.stack2 = (RelativeLayout) view.findViewById(R.id.stack2);
        this.middleStack = (LinearLayout) view.findViewById(R.id.middleStack);
        this.bottomStack = (LinearLayout) view.findViewById(R.id.bottomStack);
        this.backgroundImage = (ImageView) view.findViewById(R.id.backgroundImage);
        ItemViewHolder.setTextColorRecursive(view,
                AppManager.instance.getColor(R.color.tintColor));
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (!this.suppressListener) {
            int currentTrackingMode = LocationTracker.getInstance().trackingMode;
            int currentSwitchState = ((currentTrackingMode & 4) != 0) ? 1 : 0;
            // The switch counts as on only if it is checked and the controller approves
            // notifications for it; in every other case the request is treated as off.
            int newSwitchState = (isChecked && this.controller.notificationsOKOnSwitch(this.switchButton)) ? 1 : 0;

            // No mode change is requested when the desired state already matches bit 4. For
            // example, with tracking off and notifications refused, flipping the switch on gives 0
            // against 0, and updateSwitchState then turns the switch back off.
            if (currentSwitchState != newSwitchState) {
                int trackingMode = (newSwitchState == 0) ? 20 : 4;
                LocationTracker.getInstance().setTrackingMode(trackingMode);
            }

            this.updateSwitchState();
        }
    }

    @Override
    public final void bind(IndexPath indexPath) {
        JsonObject section = this.controller.dictionaryForSectionRow(indexPath);

        this.keys = (JsonArray) section.get("keys");

        // Stacks are hidden for missing stats and shown again otherwise, since holders are
        // recycled.
        if (this.keys.items.size() < 3) {
            stack2.setVisibility(View.GONE);
        } else {
            stack2.setVisibility(View.VISIBLE);
        }

        // For example, two keys hide stack2 but show stack1, and a single key hides both.
        if (this.keys.items.size() < 2) {
            this.stack1.setVisibility(View.GONE);
        } else {
            this.stack1.setVisibility(View.VISIBLE);
        }

        middleStack.setVisibility(
                section.getBoolean("hideValues") ?
                        View.GONE :
                        View.VISIBLE
        );

        this.setEnabledState(false);

        // A missing boxTintColor falls back to the app tint color, which the constructor also
        // applied to all text.
        if (section.get("boxTintColor") != null) {
            this.tintColor = DateUtils.parseColor(section.getString("boxTintColor"));
        } else {
            this.tintColor = AppManager.instance.getColor(R.color.tintColor);
        }

        titleView.setText(section.getString("title"));
        bannerView.setTextColor(this.tintColor);


        // The background is chosen in order of priority: the rounded bordered drawable when
        // boxRounded is set, otherwise an explicit boxBackgroundColor, otherwise the theme color.
        if (section.getBoolean("boxRounded")) {
            bottomStack.setBackgroundResource(R.drawable.roundedbackground_bordered);
        } else if (section.get("boxBackgroundColor") != null) {
            bottomStack.setBackgroundColor(DateUtils.parseColor(section.getString("boxBackgroundColor")));
        } else {
            bottomStack.setBackgroundColor(AppManager.instance.getColor(R.color.themeColor));
        }

        backgroundImage.setImageDrawable(AppManager.getDrawableNamed(section.getString("image")));

        int index = 0;
        // keys must hold at most three entries, because a fourth would index past the three-slot
        // arrays; slots beyond the key count are not cleared.
        for (int statCount = keys.items.size(); index < statCount; ++index) {
            JsonObject stat = (JsonObject) keys.get(index);
            prompts[index].setText(stat.getString("prompt"));
            values[index].setText(TrackLogManager.INSTANCE.formatStat(stat));
        }

        // Runs last, so the switch and banner show the tracker's current mode on every bind of a
        // recycled holder.
        this.updateSwitchState();
    }

    public final void updateSwitchState() {
        // setChecked fires onCheckedChanged, so the flag is raised first and lowered only after
        // the switch and banner are set.
        this.suppressListener = true;

        int trackingMode = LocationTracker.getInstance().trackingMode;
        boolean switchState = (trackingMode & 4) != 0;
        this.switchButton.setChecked(switchState);

        String banner = switchButton.isChecked() ? "Stop Tracking" : "Start Tracking";
        bannerView.setText(banner);

        this.suppressListener = false;
    }
}
