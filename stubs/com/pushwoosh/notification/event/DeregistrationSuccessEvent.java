// Stand-in for Pushwoosh's DeregistrationSuccessEvent.
package com.pushwoosh.notification.event;

import com.pushwoosh.internal.event.Event;

/**
 * Stand-in for Pushwoosh's com.pushwoosh.notification.event.DeregistrationSuccessEvent; it carries the push token.
 */
public class DeregistrationSuccessEvent implements Event {
    private final String data;

    public DeregistrationSuccessEvent(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
