// Stand-in for an obfuscated Pushwoosh message filter, under the name the code uses.
package com.pushwoosh.j0;

import com.pushwoosh.notification.PushMessage;

/**
 * Stand-in for Pushwoosh's obfuscated com.pushwoosh.j0.e_2, with the filter that
 * registration.PushMessageFilter (kind 0) calls.
 */
public class e_2 {
    /** Whether a kept push message belongs to the given group; the stand-in keeps none, so none does. */
    public static boolean a(String group, PushMessage message) {
        return false;
    }
}
