/*
 * Lists event groups from the EventRepository singleton, one section per group with its events as
 * rows. onCreate subscribes to event and event-image broadcasts and picks the hybrid or simple row
 * style from the repository config. A tap on section 0 opens the config's event digest page when
 * one exists. Other taps open an EventSection detail screen when the event has a link, detail or
 * image URL, and otherwise a web view built from its description text.
 */
package com.welriria.apis;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;

import app.core.AppManager;
import app.core.EventRepository;
import json.JsonObject;
import json.JsonArray;

public class EventViewController extends BaseTableFragment
{
    /**
     * Row style codes compared in holderForType: hybrid rows use ListRowHolder3, simple rows use
     * InfoRowHolder.
     */
    private final int CELLTYPE_SIMPLE = 0;
    private final int CELLTYPE_HYBRID = 1;
    private int cellType;

    private final BroadcastReceiver receiver = new ControllerReceiver(this, 8);



    public static EventViewController newInstance(JsonObject data) {
        return new EventViewController();
    }







    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        lFilter = new IntentFilter(EventRepository.EVENTS_UPDATED_ACTION);
        lFilter.addAction(EventRepository.EVENT_IMAGE_LOADED_ACTION);
        lReceiver = receiver;

        configureFromDictionary(EventRepository.getInstance().config);

        // Any cellType other than eventHybrid, including a missing one, gives the simple style.
        cellType = "eventHybrid".equals(EventRepository.getInstance().config.stringForKey("cellType")) ? CELLTYPE_HYBRID : CELLTYPE_SIMPLE;
    }


    @Override
    public void onStart() {
        super.onStart();
        AppManager.logScreenView("Events & Deals", "Events");
    }


    @Override
    public void onPause() {
        // Clears any spinner before the fragment goes to the background.
        AppManager.showSpinner(null);
        super.onPause();
    }



    @Override
    public int numberOfSections() {
        // Read from the repository on each call, so the table follows the latest event groups.
        return EventRepository.getInstance().eventGroups.items.size();
    }




    @Override
    public String titleForHeaderInSection(int section) {
        JsonObject dd = (JsonObject) EventRepository.getInstance().eventGroups.objectAtIndex(section);
        return dd.stringForKey("sectionTitle");
    }





    @Override
    public int numberOfRowsInSection(int section) {
        // Each group must hold an events array; a missing one would fail on the size call.
        JsonObject dd = (JsonObject) EventRepository.getInstance().eventGroups.objectAtIndex(section);
        JsonArray l = (JsonArray) dd.objectForKey("events");
        return l.items.size();
    }



    public JsonObject dictionaryForSectionRow(IndexPath rc) {
        JsonObject data = (JsonObject) EventRepository.getInstance().eventGroups.objectAtIndex(rc.section);
        JsonArray l = (JsonArray) data.objectForKey("events");
        return (JsonObject) l.objectAtIndex(rc.row);
    }




    @Override
    public ItemViewHolder holderForType(int typeIdentifier) {
        if(cellType == CELLTYPE_HYBRID)
            return new ListRowHolder3(this);
        else
            return new InfoRowHolder(this, 2);
    }




    @Override
    public void tappedAt(IndexPath rc) {
        JsonObject digest = (JsonObject) EventRepository.getInstance().config.objectForKey("eventDigest");
        JsonObject ed;
        // When a digest is configured, every row in section 0 opens the digest instead of its own
        // event.
        if(digest != null && rc.section == 0) {
            pa.showFragment(WebViewController.newInstance(digest.stringForKey("url"), digest.stringForKey("title")));
            return;
        } else {
            ed = dictionaryForSectionRow(rc);
        }

        // Any one of link, detail or image URL is enough to open the richer EventSection screen.
        if(ed.objectForKey("eventLink") != null || ed.objectForKey("eventDetail") != null || ed.objectForKey("eventImageURL") != null) {
            BaseTableFragment fragment = new EventSection(ed);
            // The detail screen is titled with the event's display date, not its title.
            fragment.args.putString("pageTitle", ed.stringForKey("eventDisplayDate"));
            pa.showFragment(fragment);
        } else {
            pa.showFragment(WebViewController.newInstanceWithString(ed.stringForKey("eventDescription"), ed.stringForKey("eventTitle")));
        }
    }


}
