// Stand-in for an obfuscated Pushwoosh inline in-app view part, under the name the code uses.
package com.pushwoosh.inapp.view.inline;

/**
 * Stand-in for Pushwoosh's obfuscated com.pushwoosh.inapp.view.inline.g_2, with the member that the
 * merged TaskRunnable (kind 12) runs. The stand-in shows no in-app messages.
 */
public class g_2 {
    public void b() {}
}
