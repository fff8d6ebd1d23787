/*
 * Binds one contact row. bind gets the record for the index path from the ContactViewController
 * and shows its formatted name, the hours text for the current time and the contact photo. It then
 * fills up to three action buttons from the contact keys the record holds. This holder is the
 * click listener of those buttons and of the accessory button, and each action button carries its
 * key as a tag.
 */
package com.welriria.apis;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.welriria.BULLER.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import app.core.ContactsManager;
import app.core.DateUtils;
import json.JsonObject;

public final class ContactViewHolder extends ItemViewHolder {

    public final TextView titleView;
    /**
     * Three action buttons, b0 to b2, filled left to right by bind.
     */
    public final ImageButton[] slotButtons;
    public final TextView hoursView;
    public final ContactViewController controller;
    public final ImageView photoView;
    public final ImageButton accessoryButton;

    public ContactViewHolder(ContactViewController controller) {
        super(controller, controller.vInflater.inflate(R.layout.listrow_contact_hybrid,
            controller.recyclerView, false));

        this.slotButtons = new ImageButton[3];
        this.controller = controller;
        View v = this.itemView;
        this.photoView = (ImageView) v.findViewById(R.id.image);
        this.titleView = (TextView) v.findViewById(R.id.title);
        this.hoursView = (TextView) v.findViewById(R.id.hours);
        this.accessoryButton = (ImageButton) v.findViewById(R.id.cellImageAccessory);
        this.accessoryButton.setOnClickListener(this);
        this.slotButtons[0] = (ImageButton) v.findViewById(R.id.b0);
        this.slotButtons[1] = (ImageButton) v.findViewById(R.id.b1);
        this.slotButtons[2] = (ImageButton) v.findViewById(R.id.b2);
        for (int i = 0; i < 3; i++)
            this.slotButtons[i].setOnClickListener(this);

        this.setEnabledState(false);
        this.photoView.setOnClickListener(new MultiClickListener(this, 2));

        // Only the opaque-cell preference changes the background; otherwise the layout's own is
        // kept.
        if (controller.prefersOpaqueCells)
            this.itemView.setBackgroundResource(R.drawable.background_listitem_opaque);
    }

    @Override
    public void bind(IndexPath indexPath) {
        JsonObject dictionaryForSectionRow = ContactViewController.getDictionaryForSectionRow(this.controller, indexPath);
        String name = dictionaryForSectionRow.getString("name");
        HashMap fields = dictionaryForSectionRow.map;

        String title = DateUtils.formatName(name);
        this.titleView.setText(title);

        ContactsManager actions = ContactsManager.getInstance();
        Date date = new Date();
        // Hours are computed against a fresh Date, so the text reflects the moment of binding.
        String hours = actions.hoursText(dictionaryForSectionRow, date);
        this.hoursView.setText(hours);

        ContactsManager imageActions = ContactsManager.getInstance();
        String imageUrl = dictionaryForSectionRow.getString("imageUrl");

        IndexPath indexPathCopy = new IndexPath(indexPath);
        // The loader gets the URL, the value 0 and a copy of the index path; whatever it returns
        // now is shown at once.
        Bitmap b = imageActions.loadContactImage(imageUrl, 0, indexPathCopy);

        this.photoView.setImageBitmap(b);

        int slot = 0;
        int i = 0;

        for (String key : ContactsManager.contactKeys) {           // actionable data
            if (slot >= 3) {
                break;
            }
            if (fields.containsKey(key)) {
                ImageButton button = this.slotButtons[slot];
                // i counts positions in contactKeys, not slots, so contactIcons must line up with
                // contactKeys index by index; if only the second and fourth keys are present, slot
                // 0 gets icon 1 and slot 1 gets icon 3.
                button.setImageResource(ContactsManager.contactIcons[i]);
                button.setTag(key);
                // 0 and 8 are View.VISIBLE and View.GONE; present keys after the third get no
                // button.
                button.setVisibility(0);

                ++slot;
            }
            ++i;
        }

        for (; slot < 3; ++slot) {       // clear the slots
            this.slotButtons[slot].setVisibility(8);
        }

        ArrayList extendedKeys = ContactViewController.getMasterKeys(this.controller);
        int matches = 0;
        for (Object key : extendedKeys) {
            if (fields.containsKey(key)) {
                ++matches;
            }
        }

        // The accessory shows only when at least two of the controller's master keys are present;
        // 0 or 1 match hides it with GONE.
        this.accessoryButton.setVisibility(matches <= 1 ? 8 : 0);
    }
}
