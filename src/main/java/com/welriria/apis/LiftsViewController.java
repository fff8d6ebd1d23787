/*
 * Shows lift status as a grouped table backed by the shared LiftStatusStore singleton: each
 * section is one entry of its liftGroups array, and each row is one lift in that group's lifts
 * array. Tapping a lift opens its url in a web view when the record has one, otherwise a detail
 * alert. The page title joins the stored base title with the store's last update date and is
 * rebuilt on each resume. The refresh menu item asks the store to reload and shows a spinner that
 * is cleared on pause.
 */
package com.welriria.apis;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import app.core.AppManager;
import app.core.DateUtils;
import app.core.LiftStatusStore;
import com.welriria.BULLER.R;
import json.JsonObject;
import json.JsonArray;

import java.util.Date;

public class LiftsViewController extends BaseTableFragment {

    public static final String LOG_TAG="LiftsView";

    /**
     * Six display labels for service positions, indexed by their place in the array;
     * getServiceKeys returns this same array, so callers share it rather than a copy.
     */
    private static final String[] l_serviceskeys =      new String[]{ "No", "Bottom", "Top", "Bottom & Top", "Middle", "Bottom & Middle" };

    /**
     * Index 0 reads No and index 1 reads Yes.
     */
    private static final String[] l_patrol =            new String[]{ "No", "Yes" };

    public static LiftsViewController newInstance(JsonObject dataRec)
    {
        LiftsViewController controller= new LiftsViewController();
        return controller;
    };

    public static String[] getPatrolOptions() { return l_patrol; }

    public static String[] getServiceKeys() { return l_serviceskeys; }

    private String baseTitle;

    /**
     * Picks the title in this order: the store's displayTitle when set, else the base title joined
     * with the store's last update date, else the bare base title. It stores the result under
     * pageTitle in this fragment's arguments, then reads pageTitle back from whichever fragment
     * sits in the container, so the tracking title follows the fragment actually on screen. That
     * fragment must exist and carry arguments.
     */
    public void buildTitle()
    {
        String displayTitle=LiftStatusStore.displayTitle;
        if (displayTitle==null)
        {
            LiftStatusStore localStore = LiftStatusStore.getInstance();
            Date date = localStore.lastUpdatedDate;
            displayTitle = date !=null ? DateUtils.titleWithDate(baseTitle, date) : baseTitle;
        }
        args.putString("pageTitle",displayTitle);

        Fragment frag=pa.fragmentManager.findFragmentById(R.id.fragmentContainer);
        Bundle bundle=frag.getArguments();
        pa.trackingController.setTitle(bundle.getString("pageTitle"));
    }

    /**
     * Resolves a row as liftGroups[section].lifts[row]; for section 1, row 2 it returns the third
     * lift of the second group. The header and count methods walk the same path, so all of them
     * assume that shape.
     */
    public JsonObject dictionaryForSectionRow(IndexPath indexPath) {
        LiftStatusStore localStore=LiftStatusStore.getInstance();
        JsonArray liftGroups=localStore.liftGroups;
        JsonObject groupData=(JsonObject)liftGroups.objectAt(indexPath.section);
        JsonArray lifts=(JsonArray) groupData.objectForKey("lifts");
        JsonObject liftData=(JsonObject) lifts.objectAt(indexPath.row);

        return liftData;
    }

    @Override
    public void tappedAt(IndexPath indexPath)
    {
        JsonObject liftData     = dictionaryForSectionRow(indexPath);
        // Tests for the url key rather than its value, so a record that has a url key takes the
        // web view branch whatever that key holds.
        if ( liftData.map.containsKey("url") ) {
            Fragment controller= WebViewController.newInstance( liftData.stringForKey("url") , "");
            pa.showFragment(controller);
        } else
            new LiftDetailAlert(pa,liftData);
    }

    @Override
    public String titleForHeaderInSection(int section) {
        LiftStatusStore localStore=LiftStatusStore.getInstance();
        JsonArray liftGroups=localStore.liftGroups;
        JsonObject groupData=(JsonObject)liftGroups.objectAt(section);

        return groupData.stringForKey("groupName");
    }

    @Override
    public int numberOfSections()
    {
        LiftStatusStore localStore=LiftStatusStore.getInstance();
        JsonArray liftGroups=localStore.liftGroups;
        return liftGroups.items.size();
    }

    @Override
    public int numberOfRowsInSection(int pickList)
    {
        LiftStatusStore localStore=LiftStatusStore.getInstance();
        JsonArray liftGroups=localStore.liftGroups;
        JsonObject groupData=(JsonObject)liftGroups.objectAt(pickList);
        JsonArray lifts=(JsonArray) groupData.objectForKey("lifts");
        return lifts.items.size();
    }

    @Override
    public ItemViewHolder holderForType(int type)
    {
        // Every row uses the same holder, whatever its type.
        return new InfoRowHolder(this, 3);
    }

    private final BroadcastReceiver receiver=new ControllerReceiver(this,13);

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        lFilter=new IntentFilter(LiftStatusStore.liftsUpdatedAction);
        lReceiver=receiver;

        // The base title is captured here, before onResume calls buildTitle, which needs it.
        baseTitle=args.getString("pageTitle");
        JsonObject liftData=LiftStatusStore.getInstance().root;
        configureFromDictionary(liftData);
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
                // The spinner appears only when refresh(true) returns true.
                if ( LiftStatusStore.getInstance().refresh(true) )
                    AppManager.showSpinner("");
                break;
        }
        return true;
    }

    @Override
    public void onPause()
    {
        // Called with null here, against the empty string used when a refresh starts, so leaving
        // the screen does not keep the spinner from that refresh showing.
        AppManager.showSpinner(null);
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        buildTitle();
    }

    @Override public void onStart()
    {
        super.onStart();

        AppManager.logScreenView("Report","Lifts");
    }

}
