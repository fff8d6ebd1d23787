// Stand-in for an obfuscated Pushwoosh task, under the name the code uses.
package com.pushwoosh.h0;

/**
 * Stand-in for Pushwoosh's obfuscated com.pushwoosh.h0.a_2, the target of the merged
 * app.dispatch2.TaskRunner's default case.
 */
public class a_2 {
    /** A deferred Pushwoosh task; the stand-in has none to run. */
    public void a() {}
}
