/*
 * Feeds onboarding pages from a JsonArray into a RecyclerView. Each item's headline, body and
 * image name fill a SectionHeaderViewHolder, with placeholder words in the text replaced by string
 * resources of the owning fragment. The adapter keeps the array it was given, so its item count
 * follows that array's current size.
 */
package com.welriria.apis;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welriria.BULLER.R;

import app.core.AppManager;
import json.JsonObject;
import json.JsonArray;
import androidx.recyclerview.widget.RecyclerView.Adapter;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

public final class OnboardingAdapter extends Adapter {

    public final JsonArray data;
    public final OnboardingFragment fragment;

    public OnboardingAdapter(OnboardingFragment fragment, JsonArray sl) {
        this.fragment = fragment;
        this.data = sl;
    }

    @Override
    public final int getItemCount() {
        return this.data.items.size();
    }

    @Override
    public final ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.fragview_onboarding_item, viewGroup, false);
        SectionHeaderViewHolder holder = new SectionHeaderViewHolder(inflate);
        TextView titleView = (TextView) inflate.findViewById(R.id.headline);
        holder.titleView = titleView;
        OnboardingFragment fragment = this.fragment;
        // Gravity 17 is Gravity.CENTER; headlines are centered only when the fragment has a
        // pageKey.
        if (fragment.pageKey != null)
            titleView.setGravity(17);
        holder.detailView = (TextView) inflate.findViewById(R.id.body);
        holder.arrowView = (ImageView) inflate.findViewById(R.id.image);
        return holder;
    }

    @Override
    public final void onBindViewHolder(ViewHolder rowHolder, int position) {
        SectionHeaderViewHolder hvp = (SectionHeaderViewHolder) rowHolder;
        JsonObject rec = (JsonObject) this.data.get(position);

        TextView titleView = hvp.titleView;
        ImageView arrowView = hvp.arrowView;
        String headline = rec.getString("headline");
        String bracketName = this.fragment.getString(R.string.PushTitle);
        // The word PushTitle in a headline, and ColorSpell in a body, is replaced by the resource
        // string of that name, so "Try PushTitle" becomes "Try " followed by that string.
        String modline = headline.replace("PushTitle", bracketName);
        titleView.setText(modline);
        bracketName = this.fragment.getString(R.string.ColorSpell);
        String body = rec.getString("body").replace("ColorSpell", bracketName);
        hvp.detailView.setText(body);
        // renderedImage items keep the drawable's own colors; all others get it tinted white.
        if (rec.getBoolean("renderedImage")) {
            String name = rec.getString("image");
            Drawable drawable = AppManager.getDrawableNamed(name);
            arrowView.setImageDrawable(drawable);
            return;
        }
        String name = rec.getString("image");
        int color = Color.WHITE;
        Drawable img = AppManager.getTintedDrawableNamed(color , name);
        arrowView.setImageDrawable(img);
    }
}
