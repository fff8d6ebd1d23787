/*
 * Binds a section header showing a campaign's subgroup name. When the section's config has a
 * subheadings object, the header's background and text colours are also taken from it. The item
 * view itself is the TextView.
 */
package com.welriria.apis;

import android.view.View;
import android.widget.TextView;

import app.core.DateUtils;
import app.core.LeaderboardManager;
import json.JsonObject;

import com.welriria.BULLER.R;

public final class TrackSectionHeaderHolder extends ItemViewHolder {

    public final TrackViewController controller;

    public TrackSectionHeaderHolder(TrackViewController controller) {
        super(controller, controller.vInflater.inflate(R.layout.listheader_sectioned, controller.recyclerView, false));
        this.controller = controller;
    }

    @Override
    public final void bind(IndexPath indexPath) {
        // The text is taken from the challenge list at the row index, but colours come from the
        // section's config.
        String subgroup = LeaderboardManager.getInstance().campaigns.getObject(indexPath.row).stringForKey("subgroup");
        View header = this.itemView;
        ((TextView) header).setText(subgroup);
        // Without a subheadings object the colours are not set, so they stay as inflated or as set
        // by an earlier bind.
        JsonObject subheadings = this.controller.dictionaryForSection(indexPath.section).getObject("subheadings");
        if (subheadings != null) {
            header.setBackgroundColor(DateUtils.parseColor(subheadings.stringForKey("backgroundColor")));
            ((TextView) header).setTextColor(DateUtils.parseColor(subheadings.stringForKey("tintColor")));
        }
    }
}
