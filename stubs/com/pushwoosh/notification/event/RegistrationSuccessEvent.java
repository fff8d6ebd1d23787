// Stand-in for Pushwoosh's RegistrationSuccessEvent.
package com.pushwoosh.notification.event;

import com.pushwoosh.internal.event.Event;

/**
 * Stand-in for Pushwoosh's com.pushwoosh.notification.event.RegistrationSuccessEvent; it carries the push token.
 */
public class RegistrationSuccessEvent implements Event {
    private final String data;

    public RegistrationSuccessEvent(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
