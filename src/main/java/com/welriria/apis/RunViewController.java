/*
 * Subclass of TrailsViewController that copies propertyList from the given record into its
 * arguments and logs its screen view as Trails: Running under Activity.
 */
package com.welriria.apis;

import app.core.AppManager;
import json.JsonObject;

public class RunViewController extends TrailsViewController
{
    public static RunViewController newInstance(JsonObject dataRec)
    {
        RunViewController controller= new RunViewController();
        controller.args.putString("propertyList", dataRec.stringForKey("propertyList"));

        return controller;
    };

    @Override public void onStart()
    {
        super.onStart();

        AppManager.logScreenView("Activity","Trails: Running");
    }
}
