/*
 * A trails screen for biking: the factory copies the caller's propertyList string into args, and
 * onStart logs a biking screen view after the parent starts.
 */
package com.welriria.apis;

import app.core.AppManager;
import json.JsonObject;

public class BikeViewController extends TrailsViewController
{


    public static BikeViewController newInstance(JsonObject data) {
        BikeViewController controller = new BikeViewController();
        controller.args.putString("propertyList", data.stringForKey("propertyList"));
        return controller;
    }









    @Override
    public void onStart() {
        super.onStart();
        AppManager.logScreenView("Activity", "Trails: Biking");
        
    }



}
