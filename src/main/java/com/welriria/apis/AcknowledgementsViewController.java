package com.welriria.apis;

import android.os.Bundle;

import app.core.AppManager;
import app.core.DateUtils;
import app.core.EventRepository;
import json.JsonObject;
import json.JsonArray;

public class AcknowledgementsViewController extends BaseTableFragment {
    public JsonArray acknowledgements;

    @Override
    public final ItemViewHolder holderForType(int i) {
        // Every row uses the same holder kind, whatever type is asked for.
        return new ItemRowHolder(this, 0);
    }

    @Override
    public final void tappedAccessoryAt(IndexPath indexPath) {
        JsonObject dataRecord = (JsonObject) this.acknowledgements.get(indexPath.row);
        WebViewController webViewController = WebViewController.newInstanceWithString(dataRecord.get("copyright") + DateUtils.readAsset("license/" + dataRecord.get("licenseType") + ".txt") + "<p>" + dataRecord.get("url"), dataRecord.getString("name"));
        pa.showFragment(webViewController);
    }

    @Override
    public final void tappedAt(IndexPath indexPath) {
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.acknowledgements = (JsonArray) DateUtils.loadPlist(null, "Acknowledgements");
        // Walks from the last index down, so remove(size) never shifts an entry that hasn't been
        // checked yet.
        for (int size = this.acknowledgements.items.size() - 1; size >= 0; size--) {
            try {
                // The "ical4k" entry is dropped only when the event config has no "eventTypeICS";
                // any exception, such as a missing name, is swallowed and that entry is kept.
                if (((JsonObject) this.acknowledgements.get(size)).getString("name").equals("ical4k") && EventRepository.getInstance().config.getString("eventTypeICS") == null) {
                    this.acknowledgements.remove(size);
                }
            } catch (Exception unused) {
            }
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        AppManager.logScreenView("Action", this.args.getString("pageTitle"));
    }

    @Override
    public final int numberOfRowsInSection(int i) {
        return this.acknowledgements.items.size();
    }

    @Override
    public final int numberOfSections() {
        return 1;
    }
}
