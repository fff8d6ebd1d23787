/*
 * Shows webcams from the WebcamManager singleton as a table with one section per camera. Each
 * section holds an image row, plus a separator row when camsRoot has itemSeparator. onCreate
 * registers the broadcast actions for the receiver, decodes a shared placeholder bitmap, and uses
 * camsRoot's titleInHeader flag to choose header or footer titles. onResume reloads data only once
 * the configured refresh interval has passed, then scrolls to any pending currentPage. Tapping a
 * section opens a CamViewController2 for that camera's index.
 */
package com.welriria.apis;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.welriria.BULLER.R;
import app.core.AppManager;
import app.core.AppPrefs;
import app.core.WebcamManager;
import json.JsonObject;

import java.util.Date;

public class CamViewController extends BaseTableFragment
{
    public static final String LOG_TAG = "CamView";

    /**
     * Section to scroll to on the next resume, where -1 means none. Only values from 1 up to the
     * camera count minus one cause a scroll, and the field is reset to -1 afterwards so the scroll
     * happens once.
     */
    public int currentPage = -1;

    private Bitmap placeholder;
    /**
     * Starts at the epoch, so the first updateViews call sees a very large elapsed time and
     * normally refreshes.
     */
    private Date lastRefresh = new Date(0l);
    private final BroadcastReceiver receiver = new ControllerReceiver(this, 3);


    public static CamViewController newInstance(JsonObject data) {
        CamViewController controller = new CamViewController();
        controller.args.putBoolean("rotatable", true);
        return controller;
    }





    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        lFilter = new IntentFilter(WebcamManager.camsUpdatedAction);
        lFilter.addAction(WebcamManager.camUpdatedAction);
        lFilter.addAction(".networkOn");
        lReceiver = receiver;

        // Decoded once per onCreate and handed out through the static getPlaceholder accessor.
        placeholder = BitmapFactory.decodeResource(pa.getResources(), R.drawable.empty_placeholder);

        showSeparator = false;
        // Both title methods return the camera name, so these flags alone decide whether it
        // appears above or below each camera.
        if(WebcamManager.getInstance().camsRoot.boolForKey("titleInHeader")) {
            headersEnabled(true);
            footersEnabled(false);
        } else {
            headersEnabled(false);
            footersEnabled(true);
        }

        configureFromDictionary(WebcamManager.getInstance().camsRoot);
    }


    @Override
    public void onResume() {
        super.onResume();
        updateViews();

        // Checking against the current camera count keeps a stale index from being scrolled to
        // after the list shrinks.
        if(currentPage > 0 && currentPage < WebcamManager.getInstance().cams.items.size()) {
            scrollToSectionRow(new IndexPath(currentPage, 0));
            currentPage = -1;
        }
    }




    @Override
    public void onStart() {
        super.onStart();
        AppManager.logScreenView("Image", "Cams");

    }




    public void updateViews() {
        // The elapsed time is compared in milliseconds. Example: with an interval of 60000, a
        // resume 30 s after the last refresh skips dataUpdated, while one after 90 s reloads and
        // resets lastRefresh.
        if(System.currentTimeMillis() - lastRefresh.getTime() > AppPrefs.getRefreshInterval("RT-RefreshIntervalCams")) {
            dataUpdated();
            lastRefresh = new Date();
        }
    }







    @Override
    public int numberOfSections() {
        return WebcamManager.getInstance().cams.items.size();
    }


    @Override
    public String titleForHeaderInSection(int section) {
        return WebcamManager.getInstance().getCamName(section);
    }


    @Override
    public String titleForFooterInSection(int section) {
        return WebcamManager.getInstance().getCamName(section);
    }


    /**
     * Every section gets the same count: 2 when camsRoot contains itemSeparator (image row 0 and
     * separator row 1), otherwise 1.
     */
    @Override
    public int numberOfRowsInSection(int section) {
        //section is unused
        if(WebcamManager.getInstance().camsRoot.map.containsKey("itemSeparator"))
            return 2;
        else
            return 1;
    }


    /**
     * The row index doubles as the view type, so holderForType gives row 0 the image holder and
     * row 1 the separator holder.
     */
    @Override
    public int viewTypeAt(IndexPath i) {
        return i.row;
    }



    @Override
    public ItemViewHolder holderForType(int typeIdentifier) {

        if(typeIdentifier == 0) {
            return new ImageCellHolder(this, 0);
        } else {
            return new SeparatorRowHolder(this, 0);
        }
    }


    
    @Override
    public void tappedAt(IndexPath rc) {
        // The section index equals the camera index, because numberOfSections is the cams item
        // count.
        JsonObject cam = (JsonObject) WebcamManager.getInstance().cams.objectAtIndex(rc.section);

        CamViewController2 fragment = new CamViewController2();
        fragment.argsBundle.putString("pageTitle", cam.stringForKey("name"));
        fragment.argsBundle.putInt("camIndex", rc.section);
        fragment.argsBundle.putInt("orientation", 6);
        pa.showFragment(fragment);
    }



    public static Bitmap getPlaceholder(CamViewController c) {
        return c.placeholder;
    }
}
