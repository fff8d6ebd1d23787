/*
 * Builds a plain cell from the cell_simple_l layout and applies the inherited title and image
 * setup to it.
 */
package com.welriria.cells;

import android.content.Context;

import json.JsonObject;

import com.welriria.BULLER.R;

public class SimpleCellL extends HomeCell {
    public SimpleCellL(Context context) {
        super(context);
    }

    public SimpleCellL(Context context, JsonObject d) {
        super(context, R.layout.cell_simple_l, d);
        setTitle();
        setImage();
    }
}
