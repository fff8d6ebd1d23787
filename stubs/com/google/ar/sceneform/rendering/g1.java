// Stand-in for Firebase Crashlytics' settings controller, under the (Sceneform) name the code uses.
package com.google.ar.sceneform.rendering;

import android.util.Log;

import org.json.JSONObject;

/**
 * Stand-in for the class that the code names com.google.ar.sceneform.rendering.g1: despite the
 * package it is Firebase Crashlytics' settings controller, which the merged MultiModeCallback fills
 * in when fetched settings arrive. Its parts are typed Object because the caller casts each one:
 * a the context, b the settings request data, c the settings parser, e the settings cache, h the
 * current settings and i the pending settings task.
 */
public class g1 {
    public Object a;
    public Object b;
    public Object c;
    public Object e;
    public Object h;
    public Object i;

    /** Logs the settings JSON after the message, at debug level. */
    public static void f(JSONObject json, String message) {
        if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
            Log.d("FirebaseCrashlytics", message + json);
        }
    }
}
