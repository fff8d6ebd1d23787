// Stand-in for Pushwoosh's DeregistrationErrorEvent.
package com.pushwoosh.notification.event;

import com.pushwoosh.internal.event.Event;

/**
 * Stand-in for Pushwoosh's com.pushwoosh.notification.event.DeregistrationErrorEvent; it carries the failure.
 */
public class DeregistrationErrorEvent implements Event {
    private final Exception data;

    public DeregistrationErrorEvent(Exception data) {
        this.data = data;
    }

    public Exception getData() {
        return data;
    }
}
