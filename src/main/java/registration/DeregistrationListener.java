/*
 * Forwards each received event to its q_2 target. The event is cast to a deregistration success
 * event when kind is 0 and to a deregistration error event for any other kind. The kind fixed at
 * construction must match the events the listener receives, or the cast fails.
 */
package registration;

import com.pushwoosh.internal.event.Event;
import com.pushwoosh.internal.event.EventListener;
import com.pushwoosh.j0.q_2;
import com.pushwoosh.notification.event.DeregistrationErrorEvent;
import com.pushwoosh.notification.event.DeregistrationSuccessEvent;

/**
 * An event listener which forwards deregistration events to the given
 * {@link q_2}.
 */
public final class DeregistrationListener implements EventListener {
    public final int kind;
    public final q_2 target;

    public DeregistrationListener(q_2 target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onReceive(Event event) {
        switch (kind) {
            case 0:
                target.a((DeregistrationSuccessEvent) event);
                return;
            default:
                target.a((DeregistrationErrorEvent) event);
                return;
        }
    }
}
