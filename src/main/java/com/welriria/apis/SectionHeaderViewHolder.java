/*
 * A bare RecyclerView holder whose three view fields are left null by the constructor and stay
 * null until assigned after construction.
 */
package com.welriria.apis;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

     public final class SectionHeaderViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView detailView;
        public ImageView arrowView;

        public SectionHeaderViewHolder(View view) {
        super(view);
    }
}
