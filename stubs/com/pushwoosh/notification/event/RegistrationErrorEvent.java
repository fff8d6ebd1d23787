// Stand-in for Pushwoosh's RegistrationErrorEvent.
package com.pushwoosh.notification.event;

import com.pushwoosh.internal.event.Event;

/**
 * Stand-in for Pushwoosh's com.pushwoosh.notification.event.RegistrationErrorEvent; it carries the failure.
 */
public class RegistrationErrorEvent implements Event {
    private final Exception data;

    public RegistrationErrorEvent(Exception data) {
        this.data = data;
    }

    public Exception getData() {
        return data;
    }
}
