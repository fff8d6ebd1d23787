/*
 * Base view holder for section headers in a BaseTableFragment list. The constructor inflates the
 * given layout and looks up title, subtitle, button, image and divider views. bindHeader then
 * fills them from a section's JsonObject. A tap runs the shared ItemViewHolder click dispatch and,
 * when collapsible is set, flips that section's entry in the fragment's collapsibleSections array
 * and reloads the section.
 */
package com.welriria.apis;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.core.AppManager;
import app.core.DateUtils;
import json.JsonObject;

import com.welriria.BULLER.R;

import java.util.HashMap;

public abstract class HeaderViewHolder extends ItemViewHolder {
    public final BaseTableFragment adapter2;
    public final ImageView buttonView;
    public boolean collapsible;
    public final ImageView imageView;
    public final ImageView secondaryImageView;
    public final TextView subtitleView;
    public final TextView titleView;
    public final ImageView topLineView;

    public HeaderViewHolder(BaseTableFragment adapter, int resId) {
        // The layout is inflated against the fragment's RecyclerView for its layout parameters but
        // not attached, since the RecyclerView adds holder views itself.
        super(adapter, adapter.vInflater.inflate(resId, adapter.recyclerView, false));
        this.adapter2 = adapter;
        View root = this.itemView;
        // Every view but the title may be absent from a layout, which is why later code
        // null-checks them. The title is used without a check, so each header layout needs
        // headerTitle.
        this.titleView = (TextView) root.findViewById(R.id.headerTitle);
        this.subtitleView = (TextView) root.findViewById(R.id.headerSubtitle);
        this.buttonView = (ImageView) root.findViewById(R.id.headerButton);
        this.imageView = (ImageView) root.findViewById(R.id.headerImage);
        this.secondaryImageView = (ImageView) root.findViewById(R.id.headerImage1);
        this.topLineView = (ImageView) root.findViewById(R.id.topLine);
        // Headers whose layout has a button show the carat drawable there by default, and
        // tintColor in bindHeader can recolour it later.
        ImageView imageView = this.buttonView;
        if (imageView != null) {
            imageView.setImageResource(R.drawable.carat);
        }
    }

    @Override // com.welriria.apis.ItemViewHolder, android.view.View.OnClickListener
    public void onClick(View view) {
        super.onClick(view);
        // The collapse toggle runs after super.onClick but is not gated by its one-second
        // debounce, so a quick second tap still flips the section. collapsibleSections needs an
        // entry for every section index that can reach here.
        if (this.collapsible) {
            boolean[] sections = this.adapter2.collapsibleSections;
            IndexPath indexPath = findItem();
            if (indexPath != null) {
                int section = indexPath.section;
                sections[section] = !sections[section];
                this.adapter2.reloadSection(section);
            }
        }
    }

    public final void bindHeader(JsonObject section) {
        HashMap values = section.map;
        String title = section.getString("title");
        TextView textView = this.titleView;
        textView.setText(title);
        View view = this.topLineView;
        // lineHeight is in density-independent units, and adding 0.5 before the cast rounds to the
        // nearest pixel. For example, 1.5 at density 2.0 gives 3.5, cast to 3, and 0.75 at density
        // 3.0 gives 2.75, cast to 2.
        if (view != null && values.containsKey("lineHeight")) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.height = (int) ((section.getFloat("lineHeight") * AppManager.density) + 0.5f);
            view.setLayoutParams(layoutParams);
        }
        TextView textView2 = this.subtitleView;
        if (textView2 != null) {
            textView2.setText(section.getString("subtitle"));
        }
        ImageView imageView = this.imageView;
        if (imageView != null) {
            imageView.setImageDrawable(AppManager.getDrawableNamed(section.getString("image")));
        }
        ImageView imageView2 = this.secondaryImageView;
        if (imageView2 != null) {
            imageView2.setImageDrawable(AppManager.getDrawableNamed(section.getString("image1")));
        }
        // Background and tint change only when their keys are present. A recycled holder therefore
        // keeps the colours from an earlier bind if the new section lacks these keys.
        if (values.containsKey("backgroundColor")) {
            this.itemView.setBackgroundColor(DateUtils.parseColor(section.getString("backgroundColor")));
        }
        if (values.containsKey("tintColor")) {
            // One parsed colour tints the title, the subtitle and the button's colour filter,
            // while the images keep their own colours.
            int color = DateUtils.parseColor(section.getString("tintColor"));
            this.titleView.setTextColor(color);
            TextView textView3 = this.subtitleView;
            if (textView3 != null) {
                textView3.setTextColor(color);
            }
            ImageView imageView3 = this.buttonView;
            if (imageView3 != null) {
                imageView3.setColorFilter(color);
            }
        }
    }
}
