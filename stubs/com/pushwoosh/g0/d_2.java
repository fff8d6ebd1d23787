// Stand-in for an obfuscated Pushwoosh task, under the name the code uses.
package com.pushwoosh.g0;

/**
 * Stand-in for Pushwoosh's obfuscated com.pushwoosh.g0.d_2, the target of the merged
 * app.dispatch2.TaskRunner's case 16.
 */
public class d_2 {
    /** A deferred Pushwoosh task; the stand-in has none to run. */
    public void c() {}
}
