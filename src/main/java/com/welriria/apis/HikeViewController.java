/*
 * A trails screen for hiking: the factory copies the caller's propertyList string into args, and
 * onStart logs a hiking screen view after the parent starts.
 */
package com.welriria.apis;

import app.core.AppManager;
import json.JsonObject;

public class HikeViewController extends TrailsViewController
{


    public static HikeViewController newInstance(JsonObject data) {
        HikeViewController controller = new HikeViewController();
        controller.args.putString("propertyList", data.stringForKey("propertyList"));
        return controller;
    }








    @Override
    public void onStart() {
        super.onStart();
        AppManager.logScreenView("Activity", "Trails: Hiking");
    }








}
