// Stand-in for an obfuscated Pushwoosh intent handler, under the name the code uses.
package com.pushwoosh.r;

import android.content.Intent;

/**
 * Stand-in for Pushwoosh's obfuscated com.pushwoosh.r.h_2, the target of the merged
 * app.tasks.DispatchTask's kind 1.
 */
public class h_2 {
    /** Handles an intent that opened a push; the stand-in posts no pushes, so there is none to act on. */
    public void a(Intent intent) {}
}
