// Stand-in for an obfuscated Pushwoosh in-app message, under the name the code uses.
package com.pushwoosh.m;

/**
 * Stand-in for Pushwoosh's obfuscated in-app message com.pushwoosh.m.c_2, passed by the merged
 * TaskRunnable (kind 9). The code calls none of its members.
 */
public class c_2 {}
