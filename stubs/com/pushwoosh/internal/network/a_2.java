// Stand-in for Pushwoosh's obfuscated network module, under the name the code uses.
package com.pushwoosh.internal.network;

import android.content.Context;

import com.pushwoosh.h0.o_2;

/**
 * Stand-in for Pushwoosh's obfuscated network module com.pushwoosh.internal.network.a_2, the base
 * of com.pushwoosh.y.f_2. No push service is reached here, so it needs nothing of what it is built
 * from.
 */
public class a_2 {
    public a_2(Context context, o_2 helper) {}
}
