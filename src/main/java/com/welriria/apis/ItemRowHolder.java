/*
 * Binds single-label rows with an accessory image for three screens, chosen by kind:
 * acknowledgements (0), contacts (1) and condition items (any other). Where the accessory should
 * respond, the holder registers itself as its click listener and shows the controller's shared
 * "more" image.
 */
package com.welriria.apis;

import android.widget.ImageView;

import com.welriria.BULLER.R;

import java.util.ArrayList;
import java.util.HashMap;

import app.core.DateUtils;
import app.core.WeatherConditions;
import json.JsonObject;

public final class ItemRowHolder extends SimpleCellHolder {
    public final int kind;
    public final BaseTableFragment controller;

    public ItemRowHolder(BaseTableFragment baseTableFragment, int i) {
        super(baseTableFragment);
        this.kind = i;
        this.controller = baseTableFragment;
    }

    @Override
    public final void bind(IndexPath indexPath) {
        switch (this.kind) {
            case 0:
                JsonObject dataRecord = (JsonObject) ((AcknowledgementsViewController) this.controller).acknowledgements.get(indexPath.row);
                this.labelView.setText(dataRecord.getString("name"));
                ImageView imageView = this.accessoryView;
                imageView.setOnClickListener(this);
                imageView.setImageDrawable(controller.moreImage);
                // Acknowledgement rows are disabled; only the accessory reacts to taps.
                setEnabledState(false);
                return;
            case 1:
                ContactViewController contactViewController = (ContactViewController) this.controller;
                JsonObject contact = ContactViewController.getDictionaryForSectionRow(contactViewController, indexPath);
                String name = DateUtils.formatName(contact.getString("name"));
                this.labelView.setText(name);
                ImageView imageView2 = this.accessoryView;
                // The accessory is cleared first, so a row only shows the more image when the
                // checks below decide it should.
                imageView2.setImageBitmap(null);
                HashMap hashMap = contact.map;
                // The icon is the phone when the contact has "number", and the SMS icon otherwise.
                int i = hashMap.containsKey("number") ? R.drawable.phone : R.drawable.sms;
                ImageView imageView3 = this.imageView;
                imageView3.setImageResource(i);
                imageView3.setColorFilter(contactViewController.defaultTintColor);
                if (contactViewController.prefersOpaqueCells) {
                    this.itemView.setBackgroundResource(R.drawable.background_listitem_opaque);
                }
                // When phone alerts are suppressed, no more button is added.
                if (ContactViewController.isSuppressPhoneAlert(contactViewController)) {
                    return;
                }
                // For example, with master keys [number, sms, mailto] and a contact holding number
                // and mailto, matches reaches 2 at the third key and the button is added; with
                // only one key present, the index runs past the end and the method returns.
                ArrayList masterKeys = ContactViewController.getMasterKeys(contactViewController);
                int size = masterKeys.size();
                int matches = 0;
                int index = 0;
                // the more button is shown only when the contact has at least two of the master keys
                do {
                    if (index >= size) {
                        return;
                    }
                    Object key = masterKeys.get(index);
                    index++;
                    if (hashMap.containsKey((String) key)) {
                        matches++;
                    }
                } while (matches <= 1);
                imageView2.setOnClickListener(this);
                imageView2.setImageDrawable(controller.moreImage);
                return;
            default:
                // The section's "displayKey" picks a display type in the weather values, and the
                // row indexes that type's "webItems" array.
                JsonObject dataRecord2 = (JsonObject) ConditionsViewController.getSections((ConditionsViewController) this.controller).get(indexPath.section);
                WeatherConditions weatherConditions = WeatherConditions.getInstance();
                String displayKey = dataRecord2.getString("displayKey");
                JsonObject displayType = weatherConditions.values.getObject(displayKey);
                String displayName = (displayType != null ? displayType.getArray("webItems") : null).getObject(indexPath.row).getString("displayName");
                this.labelView.setText(displayName);
                return;
        }
    }
}
