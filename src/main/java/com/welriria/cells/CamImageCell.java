/*
 * Home cell that shows one webcam image from WebcamManager, chosen by a cam name stored in the
 * cell dictionary with camIndex as fallback. The constructor registers for the cams-list,
 * single-cam and network actions and then calls update(null). A list change re-resolves the index
 * and title, while any other event refreshes the image only when its index matches. unregister
 * removes the receiver added in the constructor.
 */
package com.welriria.cells;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import json.JsonObject;

import com.welriria.BULLER.R;

import app.core.AppManager;
import app.core.DateUtils;
import app.core.WebcamManager;

public class CamImageCell extends HomeCell {

    /**
     * Matched against each cam's name, so the cell follows its cam if the cams list is reordered.
     */
    private String camName;
    public int camIndex;
    TextView overlayTitle;

    public CamImageCell(Context context) {
        super(context);
    }

    /**
     * With a bitmap, the image fills the background and the placeholder imageView is hidden;
     * otherwise the placeholder shows and the background is cleared. Exceptions and out-of-memory
     * errors are swallowed.
     */
    private void showImage() {
        try {
            Bitmap bitmap = WebcamManager.getInstance().getCamImage(camIndex);
            if (bitmap != null) {
                backgroundImageView.setImageBitmap(bitmap);
                imageView.setVisibility(View.INVISIBLE);
            }
            else {
                imageView.setVisibility(View.VISIBLE);
                backgroundImageView.setImageBitmap(null);
            }
        } catch(Exception | OutOfMemoryError e) {
        }
    }

    @Override
    public TextView setTitle() {
        /*
         * Default title is the webcam name. May be overridden in fragment config
         */
        String shortName = dictionary.getString("shortName");
        // Fallback is the cam's camShortName when present, else its name.
        if (shortName == null) {
            JsonObject camDictionary = (JsonObject) WebcamManager.getInstance().cams.get(camIndex);
            String keyname = camDictionary.getString("camShortName") == null ? "name" : "camShortName";
            shortName = camDictionary.getString(keyname);
        }
        if (dictionary.getBoolean("overlayTitle")) {
            overlayTitle.setVisibility(View.VISIBLE);
            overlayTitle.setText(shortName);
            if (dictionary.map.containsKey("smallSize")) {
                float size = dictionary.getFloat("smallSize");
                overlayTitle.setTextSize(size);
            }
            overlayTitle.setShadowLayer(overlayTitle.getTextSize() / 2, 0, 0, DateUtils.shadowColorFor(textTintColor));
        }
        else {
            // Writing the resolved name back means later calls take it from the dictionary and no
            // longer consult the cam.
            dictionary.put(shortName, "shortName");
            return super.setTitle();
        }
        return null;
    }

    @Override
    public void unregister() {
        AppManager.broadcastManager.unregisterReceiver(receiver);
    }

    @Override
    public void update(Intent intent) {
        if (intent == null || WebcamManager.camsUpdatedAction.equals(intent.getAction())) {

            // Look up the cam by name, falling back to the stored index
            camIndex = dictionary.getInt("camIndex");
            int camCount = WebcamManager.getInstance().cams.items.size();
            for (int n = 0; n < camCount; n++) {
                JsonObject cam = (JsonObject) WebcamManager.getInstance().cams.get(n);
                if (cam.getString("name").equals(camName)) {
                    camIndex = n;
                    dictionary.put(n, "camIndex");
                    break;
                }
            }
            // Example: a stored index of 5 with three cams and no name match becomes 2; an empty
            // list gives -1, which skips setTitle.
            if (camIndex >= WebcamManager.getInstance().cams.items.size()) {
                /*
                 * Clamp to the last cam
                 */
                camIndex = WebcamManager.getInstance().cams.items.size() - 1;
            }
            if (camIndex >= 0) {
                setTitle();  // Needed for small size
            }
            showImage();
        }
        else {
            /*
             * Refresh when this cell's cam image was updated
             */
            int eventCamIndex = intent.getIntExtra("noteIndex", -1);
            if (eventCamIndex == camIndex) {
                showImage();
            }
        }
    }

    public CamImageCell(Context context, JsonObject cellDictionary) {
        super(context, R.layout.cell_camimage, cellDictionary);

        overlayTitle = findViewById(R.id.overlayTitle);
        if (HomeCell.overlayFace != null) {
            overlayTitle.setTypeface(HomeCell.overlayFace);
        }
        filter.addAction(WebcamManager.camsUpdatedAction);
        filter.addAction(WebcamManager.camUpdatedAction);
        filter.addAction(".networkOn");
        // Read before update(null) below, which uses it to locate the cam.
        camName = cellDictionary.getString("camName");
        setImage();

        AppManager.broadcastManager.registerReceiver(receiver, filter);

        if (HomeCell.standardFace != null) {
            title.setTypeface(HomeCell.standardFace);
        }

        update(null);
    }
}
