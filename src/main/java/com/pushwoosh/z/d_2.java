/*
 * Marker event with no fields, usable as an event type for EventBus subscriptions.
 */
package com.pushwoosh.z;

import com.pushwoosh.internal.event.Event;

public final class d_2 implements Event {}
