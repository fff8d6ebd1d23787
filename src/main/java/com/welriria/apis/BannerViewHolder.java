/*
 * Shows a fixed banner image in a table cell, picking the drawable from the season settings of
 * AppManager.session.
 */
package com.welriria.apis;

import android.widget.ImageView;

import app.core.AppManager;
import app.core.ResortConfig;

public final class BannerViewHolder extends CellViewHolder {
    public BannerViewHolder(BaseTableFragment baseTableFragment, int i) {
        super(baseTableFragment, i);
    }

    @Override
    public final void bind(IndexPath indexPath) {
        String bannerImageName;
        ResortConfig session = AppManager.session;
        // Summer with summerLogging set gives the hike banner, and summer without it gives the
        // bike banner. Any non-summer session gives the plain track banner.
        if (session.summer) {
            if (session.summerLogging) {
                bannerImageName = "track_banner_hike";
            } else {
                bannerImageName = "track_banner_bike";
            }
        } else {
            bannerImageName = "track_banner";
        }
        ((ImageView) this.actionView).setImageDrawable(AppManager.getDrawableNamed(bannerImageName));
        // The cell is always disabled after binding, so taps on the banner don't start the row's
        // click handling.
        setEnabledState(false);
    }
}
