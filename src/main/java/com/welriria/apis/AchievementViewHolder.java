/*
 * Binds one achievement row of a track list. bind reads the section's identifier from the
 * controller and picks the campaign or milestone record list of the LeaderboardManager singleton.
 * It then fills the title, rank, description, check mark, background and badge from that record.
 * Subtypes below 3 become enabled when a reward is allowed, and higher subtypes when the milestone
 * is reached. A badge image not yet on disk is requested from the network, and the row shows no
 * badge until a later bind.
 */
package com.welriria.apis;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welriria.BULLER.R;

import java.io.File;
import java.util.HashMap;

import app.core.AppManager;
import app.core.LeaderboardManager;
import app.core.ImageSaver;
import app.core.RemoteLoader;
import json.JsonObject;

public final class AchievementViewHolder extends ItemViewHolder {

    public final TrackViewController controller;
    public final ImageView badgeView;
    public final ImageView checkView;
    public final TextView rankView;
    public final TextView titleView;
    public final TextView commentView;
    public final TextView auxView;

    public AchievementViewHolder(TrackViewController trackViewController) {
        super(trackViewController, trackViewController.vInflater.inflate(R.layout.listrow_achievement,
                        trackViewController.recyclerView, false));
        this.controller = trackViewController;
        View v = this.itemView;
        this.titleView = (TextView) v.findViewById(R.id.achievement);
        this.commentView = (TextView) v.findViewById(R.id.comment);
        this.rankView = (TextView) v.findViewById(R.id.rank);
        this.badgeView = (ImageView) v.findViewById(R.id.image);
        this.checkView = (ImageView) v.findViewById(R.id.checkimage);
        this.auxView = (TextView) v.findViewById(R.id.auxinfo);
        // The rank text takes the session accent color once here; bind only changes its alpha.
        this.rankView.setTextColor(AppManager.session.accentColor);
        // Rows start disabled until bind finds an allowed reward or a reached milestone.
        this.setEnabledState(false);
    }

    @Override
    public void bind(IndexPath indexPath) {
        JsonObject dictionary;
        // Only the identifier track_campaigns selects the campaign list; any other section reads
        // milestones, indexing the chosen list directly by row.
        if ("track_campaigns".equals(this.controller.dictionaryForSection(indexPath.section).getString("identifier"))) {
            dictionary = LeaderboardManager.getInstance().campaigns.getRecord(indexPath.row);
        } else {
            dictionary = LeaderboardManager.getInstance().milestones.getRecord(indexPath.row);
        }

        int subtype = dictionary.getInt("subtype");
        HashMap rec = dictionary.map;
        this.titleView.setText(dictionary.getString("name"));
        // "displayValue" takes priority. The date appears in the rank slot only for subtype 1, so
        // for other subtypes the rank slot is cleared.
        if (rec.containsKey("displayValue")) {
            this.rankView.setText(dictionary.getString("displayValue"));
        } else if (subtype == 1) {
            this.rankView.setText(dictionary.getString("displayDate"));
        } else {
            this.rankView.setText("");
        }

        this.auxView.setText(dictionary.getString("auxInfo"));
        String description = dictionary.getString("description");
        View itemView = this.itemView;
        ImageView checkView = this.checkView;
        // For subtypes below 3 the date joins the description: a description "Ski ten runs" with
        // displayDate D becomes "Ski ten runs (D)", and an empty one becomes D unless the subtype
        // is 1, whose date already sits in the rank slot.
        if (subtype < 3) {
            if (description != null && description.length() > 0) {
                description = description + " (" + dictionary.getString("displayDate") + ")";
            } else if (subtype != 1) {
                description = dictionary.getString("displayDate");
            }

            if (dictionary.getBoolean("rewardAllowed")) {
                // INVISIBLE keeps the check slot's space in the layout.
                checkView.setVisibility(View.VISIBLE);
                checkView.setImageDrawable(AppManager.appContext.getDrawable(R.drawable.giftbox));
                // Reward rows get the same fixed highlight color as reached milestones and become
                // clickable.
                itemView.setBackgroundColor(-68620);
                this.setEnabledState(true);
            } else {
                // A recycled row could still carry an earlier highlight, so the background is
                // reset here.
                itemView.setBackgroundColor(Color.TRANSPARENT);
                this.setEnabledState(false);
                checkView.setVisibility(View.INVISIBLE);
            }
        } else if (dictionary.getBoolean("milestoneReached")) {
            this.setEnabledState(true);
            checkView.setVisibility(View.VISIBLE);
            // Reached milestones show the rank at full opacity; unreached ones dim it to half.
            this.rankView.setAlpha(1.0F);
            itemView.setBackgroundColor(-68620);
        } else {
            this.setEnabledState(false);
            checkView.setVisibility(View.INVISIBLE);
            this.rankView.setAlpha(0.5F);
        }

        this.commentView.setText(description);
        if (rec.containsKey("badge_image")) {
            LeaderboardManager manager = LeaderboardManager.getInstance();
            IndexPath indexPathCopy = new IndexPath(indexPath);
            String badgeUrl = dictionary.getString("badge_image");
            Bitmap badge;
            if (badgeUrl != null) {
                // The cache file name is the URL's last path segment, so a URL ending in
                // /badges/gold.png is stored as gold.png in campaignImagesDir.
                String fileName = badgeUrl.substring(badgeUrl.lastIndexOf("/") + 1);
                File file = new File(manager.campaignImagesDir, fileName);
                if (file.exists()) {
                    badge = BitmapFactory.decodeFile(file.getPath());
                } else {
                    // The ImageSaver is given the target file and a separate copy of the index
                    // path.
                    RemoteLoader.fetchUrl(dictionary.getString("badge_image"), new ImageSaver(file, indexPathCopy, 1));
                    badge = null;
                }
            } else {
                badge = null;
            }

            // A null bitmap clears any badge left from the row's previous record.
            this.badgeView.setImageBitmap(badge);
            return;
        }

        if (rec.containsKey("badge")) {
            this.badgeView.setImageDrawable(AppManager.getDrawableNamed(dictionary.getString("badge")));
            return;
        }
        // Records with neither badge key fall back to the tr_award drawable.
        this.badgeView.setImageDrawable(AppManager.getDrawableNamed("tr_award"));
    }
}
