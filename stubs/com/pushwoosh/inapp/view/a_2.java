// Stand-in for an obfuscated Pushwoosh in-app view helper, under the name the code uses.
package com.pushwoosh.inapp.view;

/**
 * Stand-in for Pushwoosh's obfuscated com.pushwoosh.inapp.view.a_2, with the member that the merged
 * TaskRunnable (kind 9) runs. The stand-in shows no in-app messages.
 */
public final class a_2 {
    private a_2() {}

    public static void c(com.pushwoosh.m.c_2 message) {}
}
