// Stand-in for Pushwoosh's com.pushwoosh.internal.event.Event.
package com.pushwoosh.internal.event;

/**
 * Stand-in for Pushwoosh's com.pushwoosh.internal.event.Event: marker of the objects sent over
 * {@link EventBus}.
 */
public interface Event {}
