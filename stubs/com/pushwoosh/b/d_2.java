// Stand-in for an obfuscated Pushwoosh task, under the name the code uses.
package com.pushwoosh.b;

/**
 * Stand-in for Pushwoosh's obfuscated com.pushwoosh.b.d_2, the target of the merged
 * app.dispatch2.TaskRunner's case 12.
 */
public class d_2 {
    /** A deferred Pushwoosh task; the stand-in has none to run. */
    public void a() {}
}
