/*
 * Marker event with no data; f_2 subscribes to it, and its a(b_2) clears the flag.
 */
package com.pushwoosh.z;

import com.pushwoosh.internal.event.Event;

public final class b_2 implements Event {}
