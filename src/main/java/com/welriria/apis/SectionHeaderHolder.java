/*
 * Binds collapsible section headers for three owners, chosen by kind: kinds 0 and 1 come from the
 * TrackViewController constructor, and kind 2 comes from the ContactViewController constructor.
 * Each branch casts owner back to its controller type, fills the title and controls, and sets the
 * inherited collapsible flag. Collapsible headers show an open or closed carat taken from the
 * controller's collapsibleSections entry for the section. Kind 0 also paints the header in the
 * session theme color with contrasting text and may retitle leaderboard sections.
 */
package com.welriria.apis;

import android.widget.ImageView;
import android.widget.TextView;

import com.welriria.BULLER.R;

import app.core.AppManager;
import app.core.LeaderboardManager;
import app.core.DateUtils;
import app.core.TrackLogManager;
import json.JsonObject;

public final class SectionHeaderHolder extends HeaderViewHolder {
    public final BaseTableFragment owner;
    public final int kind;

    @Override
    public void bind(IndexPath indexPath) {
        // The default label sits between the cases, but Java matches labels regardless of order,
        // so kind 0 still reaches its own case and kind 2, or any other value, uses the contacts
        // branch.
        switch (kind){
            case 1:
                TrackViewController controller1 = (TrackViewController) owner;
                JsonObject condition = controller1.dictionaryForSection(indexPath.section);
                collapsible = condition.getBoolean("collapsible");
                JsonObject header = (JsonObject) condition.get("header");
                this.bindHeader(header);
                // This replaces whatever title bindHeader set with the current season name
                // followed by " Details".
                CharSequence text = TrackLogManager.currentSeasonName().concat(" Details");
                this.titleView.setText(text);
                if (collapsible) {
                    boolean opened = controller1.collapsibleSections[indexPath.section];
                    int icon;
                    if (opened) {
                        icon = R.drawable.carat_open;
                    } else {
                        icon = R.drawable.carat;
                    }
                    this.buttonView.setImageResource(icon);
                }
                break;
            default:
                ContactViewController controller2 = (ContactViewController) owner;
                CharSequence text2 = controller2.titleForHeaderInSection(indexPath.section);
                this.titleView.setText(text2);
                boolean isOpen = controller2.collapsibleSections[indexPath.section];
                int icon2 = isOpen ? R.drawable.carat_open : R.drawable.carat;
                this.buttonView.setImageResource(icon2);
                // Contact headers are always collapsible, so the carat is set without checking a
                // flag.
                collapsible = true;
                break;
            case 0:
                TrackViewController controller = (TrackViewController) owner;
                JsonObject record = controller.dictionaryForSection(indexPath.section);
                JsonObject headerRecord = (JsonObject) record.get("header");
                this.bindHeader(headerRecord);
                int color = AppManager.session.themeColor;
                this.itemView.setBackgroundColor(color);
                double luminance = DateUtils.luminance(color);
                // Light theme colors, with luminance above 0.5, get opaque black text (-16777216);
                // darker ones get white (-1).
                int textColor = luminance > 0.5d ? -16777216 : -1;
                TextView titleView = this.titleView;
                titleView.setTextColor(textColor);
                TextView subtitleView = this.subtitleView;
                if (subtitleView != null) {
                    subtitleView.setTextColor(textColor);
                }
                ImageView buttonView = this.buttonView;
                if (buttonView != null) {
                    buttonView.setColorFilter(textColor);
                }
                // The chained assignment stores the flag in the inherited collapsible field and in
                // the local at once.
                boolean hasControls = collapsible = record.getBoolean("collapsible");
                if (hasControls) {
                    boolean isOpen2 = controller.collapsibleSections[indexPath.section];
                    int icon3 = isOpen2 ? R.drawable.carat_open : R.drawable.carat;
                    buttonView.setImageResource(icon3);
                }
                String achievement = headerRecord.getString("subclass");
                if ("leaderboard".equals(achievement)) {
                    String title3;
                    // A non-null userExternalId widens the leaderboard title to include private
                    // leaderboards.
                    if (LeaderboardManager.getInstance().userExternalId != null) {
                        title3 = "Public & Private Leaderboards";
                    } else {
                        title3 = "Public Leaderboards";
                    }
                    titleView.setText(title3);
                }
        }
    }

    public SectionHeaderHolder(TrackViewController controller, int layout) {
        // Layout 1 inflates the track header; any other value inflates the achievement header.
        super(controller, layout == 1 ? R.layout.listheader_track : R.layout.listheader_achievement);
        kind = layout;
        owner = controller;
    }

    public SectionHeaderHolder(ContactViewController contactController) {
        super(contactController, R.layout.listheader_collapsible);
        kind = 2;
        owner = contactController;
    }
}
