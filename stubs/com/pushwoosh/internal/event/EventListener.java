// Stand-in for Pushwoosh's com.pushwoosh.internal.event.EventListener (the code also names it eventbus.EventListener).
package com.pushwoosh.internal.event;

/**
 * Stand-in for Pushwoosh's com.pushwoosh.internal.event.EventListener. Not generic, because the
 * listeners (registration.*, events.ButtonListener) take any Event and cast it themselves, and the
 * Kotlin caller (DispatchTask) names it raw.
 */
public interface EventListener {
    void onReceive(Event event);
}
