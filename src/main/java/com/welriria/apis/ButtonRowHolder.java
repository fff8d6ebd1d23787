/*
 * Fills a button row cell in one of two ways, chosen by the mode given at construction. The holder
 * stores its controller under the base type and casts it to the screen type that the mode expects.
 * A mode-0 holder must therefore be built with a ParkingViewController, and any other mode with a
 * WebListViewController. Each bind reads the row's record, puts its name on the button and the row
 * index in the button's tag, then sets the caption, the background and the height of the item
 * view.
 */
package com.welriria.apis;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import app.core.AppManager;
import app.core.DateUtils;
import json.JsonObject;

import com.welriria.BULLER.R;

public final class ButtonRowHolder extends CellViewHolder {

    // 0: parking row, other: web list row
    public final int mode;
    /**
     * Kept as the base type; bind casts it per mode, so a controller of the wrong type fails with
     * a ClassCastException on the first bind.
     */
    public final BaseTableFragment controller;

    public ButtonRowHolder(BaseTableFragment controller, int mode) {
        super(controller, 0);
        this.mode = mode;
        this.controller = controller;
    }

    @Override
    public final void bind(IndexPath indexPath) {
        switch (this.mode) {
            case 0:
                {
                    JsonObject record = ((ParkingViewController) this.controller).dictionaryForSectionRow(indexPath);
                    Button button = (Button) this.actionView;
                    button.setText(record.stringForKey("name"));
                    // The row index is stored as a boxed Integer in the tag, so code reading the
                    // tag on click can look up the same row.
                    button.setTag(Integer.valueOf(indexPath.row));
                    int color = AppManager.session.accentColor;
                    TextView caption = this.labelView;
                    caption.setTextColor(color);
                    // The glow radius is half the caption's text size with no offset, e.g. 40px
                    // text gets a 20px blur, in a shadow colour derived from the same accent
                    // colour.
                    caption.setShadowLayer(caption.getTextSize() / 2.0F, 0.0F, 0.0F, DateUtils.shadowColorFor(AppManager.session.accentColor));
                    caption.setText(record.stringForKey("caption"));
                    View item = this.itemView;
                    item.setBackgroundColor(Color.TRANSPARENT);
                    // Replaces the item view's id with no_divider on every parking bind, so code
                    // that looks views up by id sees this row under that id.
                    item.setId(R.id.no_divider);
                    ViewGroup.LayoutParams layoutParams = item.getLayoutParams();
                    // Parking rows get a fixed 300-pixel height whatever the controller's
                    // settings; the params are set back on the view so the new height is applied.
                    layoutParams.height = 300;
                    item.setLayoutParams(layoutParams);
                    return;
                }
            default:
                {
                    WebListViewController webController = (WebListViewController) this.controller;
                    JsonObject record = webController.dictionaryForSectionRow(indexPath);
                    Button button = (Button) this.actionView;
                    button.setText(record.stringForKey("name"));
                    button.setTag(Integer.valueOf(indexPath.row));
                    this.labelView.setText(record.stringForKey("caption"));
                    View item = this.itemView;
                    item.setBackgroundColor(Color.TRANSPARENT);
                    // A cell height of zero or less leaves the layout height untouched; a positive
                    // value such as 120 is written into the layout params.
                    if (WebListViewController.getCellHeight(webController) > 0) {
                        int height = WebListViewController.getCellHeight(webController);
                        ViewGroup.LayoutParams layoutParams = item.getLayoutParams();
                        layoutParams.height = height;
                        item.setLayoutParams(layoutParams);
                    }
                    // Tests for the key in the raw map, not for a non-null string, so an image key
                    // that is present takes this branch whatever its value.
                    if (record.map.containsKey("image")) {
                        Drawable drawable = AppManager.getDrawableNamed(record.stringForKey("image"));
                        boolean templateIcons = WebListViewController.isTemplateIcons(webController);
                        LayerDrawable wrapper = (LayerDrawable) AppManager.instance.getDrawable(R.drawable.button_image_wrapper);
                        // The wrapper is attached first and its layer 0 is then replaced with the
                        // named image, so the button shows the image through the wrapper drawable.
                        button.setCompoundDrawablesWithIntrinsicBounds(wrapper, null, null, null);
                        wrapper.setDrawable(0, drawable);
                        if (templateIcons) {
                            // With template icons on, the tint applies to the whole wrapper,
                            // including the swapped-in image.
                            wrapper.setTint(AppManager.instance.getColor(R.color.tintColor));
                        }
                    } else {
                        // Clears any icon left on this reused holder by an earlier bind.
                        button.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    }
                    return;
                }
        }
    }
}
