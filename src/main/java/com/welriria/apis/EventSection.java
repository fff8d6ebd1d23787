/*
 * Shows one event as a single-section table: a header with the event title, then rows built from
 * whichever of image, link and detail the event record holds. numberOfRowsInSection lays out the
 * rows and records their positions in imageRow, titleRow and detailRow. viewTypeAt returns the row
 * number as the view type, and holderForType matches that number against the stored positions, so
 * the row count must be computed before holders are requested. Tapping opens the event's link, or
 * else its detail text, in a web view.
 */
package com.welriria.apis;

import android.content.IntentFilter;
import android.os.Bundle;

import app.core.AppManager;
import app.core.EventRepository;
import json.JsonObject;

public final class EventSection extends BaseTableFragment {
    public final JsonObject event;
    public final ControllerReceiver receiver;
    public int imageRow;
    public int titleRow;
    public int detailRow;

    /** For the framework's recreation of the page; TabViewController.onCreate then pops it for Home. */
    public EventSection() {
        this(new JsonObject());
    }

    public EventSection(JsonObject eventDictionary) {
        // Kind 7 picks the receiver's behaviour; onCreate hands it to the base class as lReceiver,
        // paired with the event-image-loaded filter.
        this.receiver = new ControllerReceiver(this, 7);
        this.event = eventDictionary;
    }

    @Override
    public final ItemViewHolder holderForType(int i) {
        if (i == this.imageRow) {
            return new ImageCellHolder(this, 3);
        } else if (i == this.titleRow) {
            return new ConditionsBinder(this, 1);
        } else if (i == this.detailRow) {
            return new SeparatorRowHolder(this, 1);
        } else {
            // An index that matches none of the recorded positions gets no holder.
            return null;
        }
    }

    // Rows: an optional image, the title, then an optional link/detail row.
    @Override
    public final int numberOfRowsInSection(int i) {
        int i2 = 0;
        if (this.event.objectForKey("eventImageURL") != null) {
            this.imageRow = 0;
            i2 = 1;
        }
        // With an image and a link: imageRow 0, titleRow 1, detailRow 2, count 3. With no image,
        // link or detail: titleRow 0, count 1.
        int i3 = i2 + 1;
        this.titleRow = i2;
        if (this.event.objectForKey("eventLink") == null) {
            if (this.event.objectForKey("eventDetail") == null) {
                return i3;
            }
        }
        this.detailRow = i3;
        return i2 + 2;
    }

    @Override
    public final int numberOfSections() {
        return 1;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.lFilter = new IntentFilter(EventRepository.EVENT_IMAGE_LOADED_ACTION);
        this.lReceiver = this.receiver;
        this.showFirstHeader = true;
        // Every position starts at -1, so a part the event lacks never matches a real row index in
        // holderForType.
        this.imageRow = -1;
        this.titleRow = -1;
        this.detailRow = -1;
    }

    @Override
    public final void onStart() {
        super.onStart();
        AppManager.logScreenView("Events & Deals", "Event: " + this.event.stringForKey("eventTitle"));
    }

    @Override
    public final void tappedAt(IndexPath indexPath) {
        // The tapped row is not consulted: any row opens the link if there is one, and otherwise
        // the detail text as page content.
        JsonObject dataRecord = this.event;
        String link = dataRecord.stringForKey("eventLink");
        String title = dataRecord.stringForKey("eventTitle");
        WebViewController webViewController;
        if (link != null) {
            webViewController = WebViewController.newInstance(link, title);
        } else {
            webViewController = WebViewController.newInstanceWithString(dataRecord.stringForKey("eventDetail"), title);
        }
        this.activity.showFragment(webViewController);
    }

    @Override
    public final String titleForHeaderInSection(int i) {
        return this.event.stringForKey("eventTitle");
    }

    @Override
    public final int viewTypeAt(IndexPath indexPath) {
        return indexPath.row;
    }
}
