/*
 * Call-to-action home cell with a background image, whose title can be drawn as an overlay on the
 * image instead of the standard heading.
 */
package com.welriria.cells;

import android.content.Context;
import android.widget.TextView;

import json.JsonObject;

import com.welriria.BULLER.R;

import app.core.DateUtils;

public class CTACell extends HomeCell {

    TextView overlayTitle;

    public CTACell(Context context) {
        super(context);
    }

    /**
     * With overlayTitle set, the text is shortName, or failing that the fragmentTitle of the page
     * fragmentLookup finds for this cell, and null is returned; otherwise HomeCell's title
     * handling runs and its view is returned.
     */
    @Override
    public TextView setTitle() {
        if (dictionary.getBoolean("overlayTitle")) {
            String text = dictionary.getString("shortName");
            if (text != null) {
                overlayTitle.setText(text);
            }
            else {
                JsonObject fragmentDictionary = fragmentLookup.findExplainPage(dictionary);
                text = fragmentDictionary != null ? fragmentDictionary.getString("fragmentTitle") : null;
                overlayTitle.setText(text);
            }
            if (dictionary.map.containsKey("smallSize")) {
                float size = dictionary.getFloat("smallSize");
                overlayTitle.setTextSize(size);
            }
            // The shadow radius is half the text size in pixels, e.g. 40 px text gives a 20 px
            // glow.
            overlayTitle.setShadowLayer(overlayTitle.getTextSize() / 2, 0, 0, DateUtils.shadowColorFor(textTintColor));
        }
        else {
            return super.setTitle();
        }
        return null;
    }

    public CTACell(Context context, JsonObject cellDictionary) {
         super(context, R.layout.cell_cta, cellDictionary);

         // Looked up before setTitle, which writes to this view when the overlay is enabled.
         overlayTitle = findViewById(R.id.overlayTitle);
        if (HomeCell.overlayFace != null) {
            overlayTitle.setTypeface(HomeCell.overlayFace);
        }

        setBackgroundImage(cellDictionary.getString("cellBackgroundImage"));

         setTitle();
         setImage();
    }
}
