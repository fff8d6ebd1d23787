/*
 * Thin subclass of a_2 that only forwards its context and helper to the parent constructor.
 */
package com.pushwoosh.y;

import android.content.Context;

import com.pushwoosh.h0.o_2;
import com.pushwoosh.internal.network.a_2;

public final class f_2 extends a_2 {
    public f_2(Context context, o_2 helper) {
        super(context, helper);
    }
}
