/*
 * Binds the sign-in header of a track section and opens profile management on tap. bind tints the
 * banner and both icons with the session theme color and picks the subtitle from sign-in state. An
 * optional header backgroundColor overrides the row background.
 */
package com.welriria.apis;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welriria.BULLER.R;

import app.core.AppManager;
import app.core.LeaderboardManager;
import app.core.DateUtils;
import app.core.ProfileManager;
import json.JsonObject;

public final class SignInHeaderHolder extends HeaderViewHolder {
    public final TrackViewController controller;
    /**
     * Field initializers run after the superclass constructor returns, so itemView is already set
     * when the banner is looked up.
     */
    public final ImageView bannerView = (ImageView) itemView.findViewById(R.id.bannerImage);

    @Override
    public void onClick(View view) {
        // The superclass click handling runs before the manage-profile dialog is shown with false
        // as its second argument.
        super.onClick(view);
        TrackViewController trackViewController = this.controller;
        ProfileManager.getInstance().showManageDialog(trackViewController.activity, false);
    }

    @Override
    public void bind(IndexPath indexPath) {
        JsonObject header = (JsonObject) controller.dictionaryForSection(indexPath.section).get("header");
        this.bindHeader(header);
        Drawable banner = AppManager.getDrawableNamed(header.getString("banner"));
        ImageView imageView = this.bannerView;
        imageView.setImageDrawable(banner);
        int black = AppManager.session.themeColor;
        imageView.setColorFilter(black);
        this.imageView.setColorFilter(black);
        this.secondaryImageView.setColorFilter(black);
        JsonObject profile = ProfileManager.getInstance().profileData;
        String text = LeaderboardManager.getInstance().userExternalId;
        TextView subtitleView = this.subtitleView;
        CharSequence subtitle;
        // A non-null userExternalId counts as signed in and shows display_name; otherwise an
        // existing profile is asked to sign in, and no profile is asked to sign up.
        if (text != null) {
            String displayName = profile.getString("display_name");
            subtitle = String.format("Signed in as \u201c%s\u201d\nTap to manage your profile", displayName);
        } else if (profile != null) {
            subtitle = "Tap to sign in";
        } else {
            subtitle = "Tap to sign up and join MyTracks";
        }
        subtitleView.setText(subtitle);
        if (header.map.containsKey("backgroundColor")) {
            String colorString = header.getString("backgroundColor");
            int color = DateUtils.parseColor(colorString);
            this.itemView.setBackgroundColor(color);
        }
    }

    public SignInHeaderHolder(TrackViewController controller) {
        super(controller, R.layout.listheader_signin);
        this.controller = controller;
    }
}
