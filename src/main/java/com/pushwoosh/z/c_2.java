/*
 * Marker event with no data; f_2 subscribes to it, and its a(c_2) sets the flag.
 */
package com.pushwoosh.z;

import com.pushwoosh.internal.event.Event;

public final class c_2 implements Event {}
