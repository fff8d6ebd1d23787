// Stand-in for an obfuscated Pushwoosh in-app view, under the name the code uses.
package com.pushwoosh.inapp.view;

/**
 * Stand-in for Pushwoosh's obfuscated in-app view com.pushwoosh.inapp.view.b_2, with the member that
 * the merged TaskRunnable (kind 10) runs. The stand-in shows no in-app messages.
 */
public class b_2 {
    public static void a(b_2 view) {}
}
