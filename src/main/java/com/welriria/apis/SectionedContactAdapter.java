/*
 * Presents one or more contact records as a sectioned table, one section per record. A section's
 * rows are the keys from the fields list that hold non-empty text in that record, in the list's
 * order. Row types map keys to image, hours and info cells. Taps go to ContactsManager with the
 * key and the record. A ControllerReceiver is set up for the contact-image-loaded broadcast.
 */
package com.welriria.apis;

import android.content.IntentFilter;
import android.os.Bundle;

import java.util.ArrayList;

import app.core.AppManager;
import app.core.ContactsManager;
import app.core.DateUtils;
import app.main.MainActivity;
import json.JsonObject;
import json.JsonArray;

public final class SectionedContactAdapter extends BaseTableFragment {

    /**
     * One list of keys per source record, index-aligned with source, so section i reads record i.
     */
    public final ArrayList sectionRows;
    public final JsonArray source;
    public final ControllerReceiver reloadReceiver;

    /** For the framework's recreation of the page; TabViewController.onCreate then pops it for Home. */
    public SectionedContactAdapter() {
        this(new JsonArray(), new ArrayList());
    }

    public SectionedContactAdapter(JsonArray sl, ArrayList fields) {
        this.sectionRows = new ArrayList(6);
        this.reloadReceiver = new ControllerReceiver(this, 5);
        this.source = sl;
        int n = sl.items.size();
        for (int i = 0; i < n; i++) {
            JsonObject rec = (JsonObject) this.source.items.get(i);
            ArrayList rows = new ArrayList(9);
            int m = fields.size();
            for (int j = 0; j < m; j++) {
                String key = (String) fields.get(j);
                String val = rec.getString(key);
                // Null and empty values drop the key: with fields phone, email, url and a record
                // holding phone "x" and email "", the section gets the single row phone.
                if (val != null && !val.isEmpty()) {
                    rows.add(key);
                }
            }
            this.sectionRows.add(rows);
        }
    }

    @Override
    public final int viewTypeAt(IndexPath indexPath) {
        // Both image keys share type 0, z_detail and hoursOfOperation map to HoursBinder built
        // with 1 and 0, and every other key is an info row of type 3.
        String valueAt = valueAt(indexPath);
        if (valueAt.equals("imageUrl"))
            return 0;
        if (valueAt.equals("image"))
            return 0;
        if (valueAt.equals("z_detail"))
            return 1;
        if (valueAt.equals("hoursOfOperation"))
            return 2;
        return 3;
    }

    @Override
    public final ItemViewHolder holderForType(int type) {
        if (type == 0)
            return new ImageCellHolder(this, 1);
        if (type == 1)
            return new HoursBinder(this, 1);
        if (type == 2)
            return new HoursBinder(this, 0);
        return new InfoRowHolder(this, 1);
    }

    @Override
    public final int numberOfSections() {
        return this.source.items.size();
    }

    @Override
    public final int numberOfRowsInSection(int sec) {
        return ((ArrayList) this.sectionRows.get(sec)).size();
    }

    public final String valueAt(IndexPath indexPath) {
        ArrayList rows = (ArrayList) this.sectionRows.get(indexPath.section);
        return (String) rows.get(indexPath.row);
    }

    @Override
    public final String titleForHeaderInSection(int sec) {
        JsonObject rec = (JsonObject) this.source.get(sec);
        String name = rec.getString("name");
        return DateUtils.formatName(name);
    }

    @Override
    public final void onStart() {
        super.onStart();
        // The screen_view event is logged only when exactly one contact is shown, naming it by its
        // formatted header.
        if (this.source.items.size() == 1) {
            String name = titleForHeaderInSection(0);
            Bundle b = new Bundle(3);
            b.putString("screen_class", "Contact");
            b.putString("screen_name", "Contact Detail");
            b.putString("app_contact_name", name);
            AppManager.logEvent(b, "screen_view");
        }
    }

    @Override
    public final void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        // The inherited filter and receiver fields get the contact-image-loaded action and this
        // page's ControllerReceiver.
        this.lFilter = new IntentFilter(ContactsManager.contactImageLoadedAction);
        this.lReceiver = reloadReceiver;
        this.showFirstHeader = true;
    }

    @Override
    public final void tappedAt(IndexPath indexPath) {
        ContactsManager actions = ContactsManager.getInstance();
        String valueAt = valueAt(indexPath);
        JsonObject rec = (JsonObject) this.source.get(indexPath.section);
        MainActivity mainActivity = this.activity;
        // The tapped key decides the action; the whole record and the activity are passed along
        // with it.
        actions.handleAction(valueAt, rec, mainActivity);
    }
}
