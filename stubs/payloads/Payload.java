// Stand-in for a Pushwoosh EventBus hand-off, under the name the code uses.
package payloads;

import com.pushwoosh.internal.event.Event;

/**
 * Stand-in for the Pushwoosh event hand-off that the merged app.tasks.DispatchTask (kind 16)
 * delivers to each EventBus listener.
 */
public final class Payload {
    public final Event event;

    public Payload(Event event) {
        this.event = event;
    }
}
