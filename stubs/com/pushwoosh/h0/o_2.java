// Stand-in for an obfuscated Pushwoosh helper, under the name the code uses.
package com.pushwoosh.h0;

/**
 * Stand-in for Pushwoosh's obfuscated com.pushwoosh.h0.o_2, a helper handed to the network module
 * (com.pushwoosh.y.f_2). The code calls none of its members.
 */
public class o_2 {}
