// Stand-in for an obfuscated Pushwoosh request, under the name the code uses.
package com.pushwoosh.k;

/**
 * Stand-in for Pushwoosh's obfuscated com.pushwoosh.k.c_2, passed through imaging.ResolutionPicker
 * (kind 1) to {@link d_2}. The code calls none of its members.
 */
public class c_2 {}
