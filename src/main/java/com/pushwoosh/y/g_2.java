/*
 * Declares an empty final class with no fields or methods.
 */
package com.pushwoosh.y;

public final class g_2 {}
