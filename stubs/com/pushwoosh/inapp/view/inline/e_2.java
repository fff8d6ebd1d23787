// Stand-in for an obfuscated Pushwoosh inline in-app view, under the name the code uses.
package com.pushwoosh.inapp.view.inline;

/**
 * Stand-in for Pushwoosh's obfuscated inline in-app view com.pushwoosh.inapp.view.inline.e_2, with
 * the member that the merged TaskRunnable (kind 11) runs. The stand-in shows no in-app messages.
 */
public class e_2 {
    public static void a(e_2 view) {}
}
