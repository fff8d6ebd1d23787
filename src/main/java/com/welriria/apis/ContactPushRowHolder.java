/*
 * Binds rows for two list screens: a contact row with up to six action icons and an accessory, and
 * a notification row with a title, time, message and link button. Each constructor inflates its
 * own layout, fixes the mode and fills the shared title, subtitle, content and accessory slots
 * with views of different types. bind must therefore cast content and accessory according to the
 * mode. Both constructors register the holder as a click listener and start it disabled through
 * setEnabledState(false).
 */
package com.welriria.apis;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import app.core.AppManager;
import app.core.ContactsManager;
import app.core.DateUtils;
import json.JsonObject;

import com.welriria.BULLER.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public final class ContactPushRowHolder extends ItemViewHolder {

    /**
     * Stored as the base type; bind casts it back to ContactViewController or PushViewController
     * according to the mode.
     */
    public final BaseTableFragment controller;
    // contact rows: six action buttons, notification rows: the message text
    public final Object content;
    public final TextView title;
    public final TextView subtitle;

    /**
     * An ImageButton for contacts and a Button for notifications; in both modes this holder is its
     * click listener.
     */
    public final View accessory;
    // 0: contact row, 1: notification row
    public final int mode;

    public ContactPushRowHolder(ContactViewController controller) {
        super(controller, controller.vInflater.inflate(R.layout.listrow_contact_simple, controller.recyclerView, false));
        View view = this.itemView;
        this.mode = 0;
        this.controller = controller;
        // An array of exactly six, matching the button ids b0 to b5 wired below; the loops in bind
        // rely on that length.
        this.content = new ImageButton[6];
        this.title = (TextView) view.findViewById(R.id.title);
        this.subtitle = (TextView) view.findViewById(R.id.hours);
        this.accessory = (ImageButton) view.findViewById(R.id.cellImageAccessory);
        this.accessory.setOnClickListener(this);
        ((ImageButton[]) this.content)[0] = (ImageButton) view.findViewById(R.id.b0);
        ((ImageButton[]) this.content)[1] = (ImageButton) view.findViewById(R.id.b1);
        ((ImageButton[]) this.content)[2] = (ImageButton) view.findViewById(R.id.b2);
        ((ImageButton[]) this.content)[3] = (ImageButton) view.findViewById(R.id.b3);
        ((ImageButton[]) this.content)[4] = (ImageButton) view.findViewById(R.id.b4);
        ((ImageButton[]) this.content)[5] = (ImageButton) view.findViewById(R.id.b5);

        // All six action buttons share this holder as their listener; bind later puts the matching
        // contact key in each visible button's tag.
        for (int i = 0; i < 6; ++i) {
            ((ImageButton[]) this.content)[i].setOnClickListener(this);
        }

        if (controller.prefersOpaqueCells) {
            this.itemView.setBackgroundResource(R.drawable.background_listitem_opaque);
        }

        // The contact row starts disabled, and the contact branch of bind never changes that
        // state.
        this.setEnabledState(false);
    }

    public ContactPushRowHolder(PushViewController controller) {
        super(controller, controller.vInflater.inflate(R.layout.listrow_notification, controller.recyclerView, false));
        View view = this.itemView;
        this.mode = 1;
        this.controller = controller;
        this.title = (TextView) view.findViewById(R.id.title);
        this.subtitle = (TextView) view.findViewById(R.id.time);
        // Here content is a single message TextView instead of a button array.
        this.content = (TextView) view.findViewById(R.id.message);
        this.accessory = (Button) view.findViewById(R.id.button);
        this.accessory.setOnClickListener(this);
        this.setEnabledState(false);
    }

    @Override
    public final void bind(IndexPath indexPath) {
        switch (this.mode) {
            case 0:
                {
                    ImageButton[] buttons = (ImageButton[]) this.content;
                    ContactViewController contacts = (ContactViewController) this.controller;
                    JsonObject record = ContactViewController.getDictionaryForSectionRow(contacts, indexPath);
                    String name = record.stringForKey("name");
                    HashMap map = record.map;
                    this.title.setText(DateUtils.formatName(name));
                    // The hours text is computed against the time of the bind, so it reflects the
                    // moment the row was last bound.
                    String hours = ContactsManager.getInstance().hoursText(record, new Date());
                    this.subtitle.setText(hours);
                    // contactKeys and contactIcons are read in parallel by keyIndex, which
                    // advances for every key, while shown advances only for keys the record has.
                    // For example, if only the second key is present, icon 1 goes on button 0.
                    String[] keys = ContactsManager.contactKeys;
                    int shown = 0;
                    int keyIndex = 0;
                    for (String key : keys) {
                        // Stops once all six buttons are filled; further keys the record has are
                        // not shown.
                        if (shown >= 6) {
                            break;
                        }
                        if (map.containsKey(key)) {
                            Drawable drawable = AppManager.instance.getDrawable(ContactsManager.contactIcons[keyIndex]);
                            buttons[shown].setImageDrawable(drawable);
                            buttons[shown].setTag(key);
                            // 0 is View.VISIBLE, and the 8 used below is View.GONE.
                            buttons[shown].setVisibility(0);
                            shown++;
                        }
                        keyIndex++;
                    }

                    // Hides the unused buttons so a reused row keeps no icons from an earlier
                    // contact.
                    while (shown < 6) {
                        buttons[shown].setVisibility(8);
                        ++shown;
                    }

                    // Counts how many of the controller's master keys this record has. The
                    // accessory shows only for two or more matches, so a single match hides it.
                    ArrayList masterKeys = ContactViewController.getMasterKeys(contacts);
                    int size = masterKeys.size();
                    int matches = 0;
                    for (int i = 0; i < size; i++) {
                        if (map.containsKey((String) masterKeys.get(i))) {
                            ++matches;
                        }
                    }

                    ((ImageButton) this.accessory).setVisibility(matches <= 1 ? 8 : 0);
                    return;
                }
            default:
                {
                    JsonObject record = ((PushViewController) this.controller).dictionaryForSectionRow(indexPath);
                    String titleText = record.stringForKey("title");
                    TextView title = this.title;
                    title.setText(titleText);
                    // The title is collapsed when it is null or empty, leaving the message and the
                    // time.
                    title.setVisibility(titleText != null && titleText.length() != 0 ? 0 : 8);
                    ((TextView) this.content).setText(record.stringForKey("body"));
                    // The link button shows for any non-null url, including an empty one.
                    String url = record.stringForKey("url");
                    ((Button) this.accessory).setVisibility(url != null ? 0 : 8);
                    // Formats the record's date with the controller's shared time formatter.
                    String time = PushViewController.getTimeFormatter().format(record.getDate("date"));
                    this.subtitle.setText(time);
                    return;
                }
        }
    }
}
