/*
 * Keeps the Application taken from a given context, plus a Date field that stays null until some
 * caller assigns it.
 */
package com.pushwoosh.z;

import android.app.Application;
import android.content.Context;

import java.util.Date;

public final class e_2 {
    public final Application b;
    public Date a;

    public e_2(Context context) {
        // The cast requires getApplicationContext() to return an Application instance.
        this.b = (Application) context.getApplicationContext();
    }

}
