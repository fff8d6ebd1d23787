/*
 * Supplies a rounded-rectangle outline sized to the given cell, whatever view it is attached to.
 */
package com.welriria.cells;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import app.core.AppManager;

public final class RoundOutlineProvider extends ViewOutlineProvider {

    public final HomeCell cell;
    public final float radius;


    public RoundOutlineProvider(HomeCell cell, float radius) {
        super();
        this.cell = cell;
        this.radius = radius;
    }

    @Override
    public final void getOutline(View view, Outline outline) {
        // corner radius is scaled by the display density
        outline.setRoundRect(0, 0, this.cell.getWidth(), this.cell.getHeight(), this.radius * AppManager.density);
    }
}
