package registration;

import com.pushwoosh.internal.event.Event;
import com.pushwoosh.internal.event.EventListener;
import com.pushwoosh.j0.p_2;
import com.pushwoosh.notification.event.RegistrationErrorEvent;
import com.pushwoosh.notification.event.RegistrationSuccessEvent;

/**
 * A listener for a {@link RegistrationSuccessEvent} (kind 0) or a
 * {@link RegistrationErrorEvent} (other kinds), forwarding the event together with
 * the flag to an instance of {@link p_2}.
 */
public final class RegistrationListener implements EventListener {
    public final int kind;
    public final p_2 target;
    public final boolean verbose;

    public RegistrationListener(p_2 target, boolean verbose, int kind) {
        this.kind = kind;
        this.target = target;
        this.verbose = verbose;
    }

    @Override
    public final void onReceive(Event event) {
        // Kind 0 expects a success event and any other kind an error event. A mismatched event
        // throws ClassCastException. The flag is forwarded unchanged.
        switch (kind) {
            case 0:
                target.a(verbose, (RegistrationSuccessEvent) event);
                return;
            default:
                target.a(verbose, (RegistrationErrorEvent) event);
                return;
        }
    }
}
