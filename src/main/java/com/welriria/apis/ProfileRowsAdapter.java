/*
 * Table page of detail rows for one JsonObject. onCreate walks the null-terminated rowKeys in
 * order and keeps in visibleRowKeys each key whose value exists and is not an empty JSON string.
 * Each row's view type is its row index, so holderForType can look up the key and pick a holder,
 * and a tap on any row opens a map page for the whole object.
 */
package com.welriria.apis;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import json.JsonObject;
import json.JsonString;
import json.JsonValue;

import java.util.ArrayList;

public final class ProfileRowsAdapter extends BaseTableFragment {

    public final JsonObject user;
    /**
     * The order follows rowKeys, not the object's own key order; 6 is only an initial capacity.
     */
    public final ArrayList visibleRowKeys = new ArrayList(6);

    /** For the framework's recreation of the page; TabViewController.onCreate then pops it for Home. */
    public ProfileRowsAdapter() {
        // With an empty object, onCreate finds no values and the page has no rows.
        this(new JsonObject());
    }

    public ProfileRowsAdapter(JsonObject selUser) {
        super();
        user = selUser;
    }

    /**
     * The trailing null ends the scan in onCreate and must stay last.
     */
    public static final String[] rowKeys = {
            "hasPath",
            "hf_slope",
            "he_difficulty",
            "ha_elevation",
            "hb_verticalRise",
            "hc_miles",
            "hd_minutes",
            "hz_description",
            null};
    public boolean loaded = false;

    @Override
    public final int numberOfSections() {
        return 1;
    }

    @Override
    public final int numberOfRowsInSection(int section) {
        return visibleRowKeys.size();
    }

    @Override
    public final int viewTypeAt(IndexPath indexPath) {
        // Every row gets its own view type, so holderForType is called per position and picks a
        // holder from that row's key. If only "hf_slope" and "hz_description" are present, type 0
        // gets an InfoRowHolder and type 1 a ConditionsBinder.
        return indexPath.row;
    }

    @Override
    public final ItemViewHolder holderForType(int viewType) {
        String theTag = (String) visibleRowKeys.get(viewType);
        if (theTag.equals("hz_description")) {
            return new ConditionsBinder(this, 3);
        }
        else if (theTag.equals("hf_slope")) {
            return new InfoRowHolder(this, 4);
        }
        else {
            return new DetailRowHolder(this, 4);
        }
    }

    @Override
    public final void tappedAt(IndexPath indexPath) {
        JsonObject selectedUserJson = this.user;
        Fragment drc = MapScrollViewController.newInstance(selectedUserJson, 1);
        drc.getArguments().putString("pageTitle", selectedUserJson.getString("name"));
        pa.showFragment(drc);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // keep only rows whose value is present and not an empty string
        int viewType = 0;
        while (rowKeys[viewType] != null) {
            JsonValue rowData = user.get(rowKeys[viewType]);

            if (rowData != null) {
                // Values that are not JsonString are always kept; a JsonString is dropped only
                // when its toString() is empty.
                if (!(rowData instanceof JsonString) || !rowData.toString().isEmpty()) {
                    visibleRowKeys.add(rowKeys[viewType]);
                }
            }
            viewType++;
        }
    }
}
