/*
 * Lists parking lots and extra links from the ParkingFeedManager singleton's parkingData in up to
 * two sections: section 0 holds the lots array, and section 1, present only when an extras array
 * exists, holds the extras. Counting section 0's rows also sets lotsAvailable, which viewTypeAt
 * then reads to choose between lot rows and a single placeholder row. A row's button opens driving
 * directions for a lot or a link for an extra. The refresh menu item asks the feed manager to
 * reload if its data is stale, with a spinner that is cleared on pause.
 */
package com.welriria.apis;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import app.core.AppManager;
import app.core.ParkingFeedManager;
import com.welriria.BULLER.R;
import json.JsonObject;
import json.JsonArray;

import java.util.Locale;

public class ParkingViewController extends BaseTableFragment
{
    /**
     * Row view types: a placeholder when no lots are listed, a parking lot row, and an extra link
     * row.
     */
    private final static int TC_NONE=0, TC_PARKING=1,TC_EXTRA=2;

    private final BroadcastReceiver receiver=new ControllerReceiver(this,14);

    public static ParkingViewController newInstance(JsonObject dataRec)
    {
        ParkingViewController controller= new ParkingViewController();

        return controller;
    };

    /**
     * Count of entries in the lots array, recomputed each time numberOfRowsInSection(0) runs.
     */
    private int	lotsAvailable;

    public JsonObject dictionaryForSectionRow(IndexPath indexPath) {
        JsonObject parkingData= ParkingFeedManager.getInstance().parkingData;
        JsonArray sectionContents;

        if (indexPath.section==0)
            sectionContents=(JsonArray)parkingData.objectForKey("lots");
        else
            sectionContents=(JsonArray)parkingData.objectForKey("extras");

        JsonObject item=(JsonObject) sectionContents.objectAt(indexPath.row);
        return item;
    }

    @Override
    public void tappedAt(IndexPath indexPath)
    {
    }

    @Override
    public void tappedButtonAt(IndexPath indexPath,String context)
    {
        JsonObject itemData = dictionaryForSectionRow(indexPath);

        // Section 0 rows are lots and get directions from their latitude and longitude; for
        // example, 46.5 and -7.25 become destination=46.500000,-7.250000, since %f prints six
        // decimals.
        if (indexPath.section==0)
        {
            String streetURL="https://www.google.com/maps/dir/?api=1&destination=%f,%f&travelmode=driving";
            // Coordinates need a dot as decimal separator in the URL
            String atlasURL=String.format(Locale.US, streetURL, itemData.getFloat("latitude"), itemData.getFloat("longitude") );

            try{
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(atlasURL));
                startActivity(intent);
            }catch (Exception e) {
                AppManager.showToast(0, "Unable to Open URL");
            }
        } else if (itemData!=null)
        {
            // Extras that the activity treats as special links stop here; all others open their
            // url and title in a web view.
            if ( pa.handleSpecialLink(itemData) )
                return;

            WebViewController controller= WebViewController.newInstance( itemData.stringForKey("url") , itemData.stringForKey("title") );
            pa.showFragment(controller);
        }
    }

    @Override
    public int viewTypeAt(IndexPath indexPath)
    {
        // Depends on lotsAvailable from numberOfRowsInSection(0), so row counts must be computed
        // before view types.
        if (indexPath.section==0)
        {
            if ( lotsAvailable>0 ) return TC_PARKING;
            return TC_NONE;
        } else
            return TC_EXTRA;
    }

    @Override
    public ItemViewHolder holderForType(int type)
    {
        if (type==TC_PARKING)
            return new ListRowHolder2(this);
        else if (type==TC_NONE)
            return new InfoRowHolder2(this, 0);
        else
            return new ButtonRowHolder(this, 0);
    }

    @Override
    public int numberOfSections()
    {
        JsonArray extras=(JsonArray)ParkingFeedManager.getInstance().parkingData.objectForKey("extras");
        return (extras!=null)? 2 : 1;
    }

    @Override
    public int numberOfRowsInSection(int pickList)
    {
        // With usesFeed set, an empty or missing lots array still yields one row for the
        // placeholder; without it, no lots means zero rows. Three lots give three rows either way.
        if (pickList==0)
        {
            JsonArray lots=(JsonArray)ParkingFeedManager.getInstance().parkingData.objectForKey("lots");
            lotsAvailable=(lots!=null)? lots.items.size() : 0;

            JsonObject parkingData=ParkingFeedManager.getInstance().parkingData;
            if (parkingData.boolForKey("usesFeed"))
                return (lotsAvailable>0)? lotsAvailable : 1;
            else
                return lotsAvailable;
        } else
        {
            JsonObject parkingData=ParkingFeedManager.getInstance().parkingData;
            JsonArray sectionContents=(JsonArray)parkingData.objectForKey("extras");
            return sectionContents.items.size();
        }
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        lFilter=new IntentFilter(ParkingFeedManager.parkingUpdatedAction);
        lReceiver=receiver;

        JsonObject parkingData=ParkingFeedManager.getInstance().parkingData;
        configureFromDictionary(parkingData);
    }

    @Override
    public void onCreateOptionsMenu( Menu menu , MenuInflater inflater )
    {
        menu.clear();

        inflater.inflate(R.menu.generalrefresh_main, menu);
        pa.tintMenuIconsExcept( menu );
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item )
    {
        switch ( item.getItemId() )
        {
            case R.id.menu_generalrefresh:
                if ( ParkingFeedManager.getInstance().refreshIfStale(true) )
                    AppManager.showSpinner("");
                break;
        }
        return true;
    }

    @Override
    public void onPause()
    {
        AppManager.showSpinner(null);
        super.onPause();
    }

    @Override public void onStart()
    {
        super.onStart();

        AppManager.logScreenView("Report","Parking");
    }
}
