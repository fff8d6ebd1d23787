/*
 * Shows a title and an optional image, with the dictionary choosing whether the title sits at the
 * top or the bottom.
 */
package com.welriria.cells;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import json.JsonObject;

import com.welriria.BULLER.R;

public class SimpleCell extends HomeCell {
    public SimpleCell(Context context) {
        super(context);
    }

    public SimpleCell(Context context, JsonObject d) {
        super(context, R.layout.cell_simple, d);
        setTitle();
        setImage();
    }

    @Override
    public TextView setTitle() {
        TextView t = title;

        if (dictionary.getBoolean("bottomTitle")) {
            t = bottomTitle;
            title.setVisibility(View.GONE);
        } else
            bottomTitle.setVisibility(View.GONE);
        formatTitle(t, "shortName");

        return t;
    }

    @Override
    public void setImage() {
        // Without an image string the image view is hidden and the inherited image setup is
        // skipped.
        if (dictionary.getString("image") != null)
            super.setImage();
        else
            imageView.setVisibility(View.GONE);
    }
}
