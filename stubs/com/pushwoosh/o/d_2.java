// Stand-in for an obfuscated closable Pushwoosh object, under the name the code uses.
package com.pushwoosh.o;

/**
 * Stand-in for Pushwoosh's obfuscated com.pushwoosh.o.d_2, which the merged TaskRunnable (kind 25)
 * closes. It holds nothing open.
 */
public class d_2 {
    public void close() {}
}
