// Stand-in for a Pushwoosh EventBus listener, under the name the code uses.
package events;

import com.pushwoosh.internal.event.Event;
import com.pushwoosh.internal.event.EventListener;
import com.pushwoosh.z.b_2;
import com.pushwoosh.z.c_2;
import com.pushwoosh.z.f_2;

/**
 * Stand-in for the Pushwoosh EventBus listener that com.pushwoosh.z.f_2 subscribes: kind 0 passes a
 * c_2 event to the tracker, any other kind a b_2 event. (Not app.core.ButtonListener nor
 * rollout.ButtonListener, which are other classes.)
 */
public final class ButtonListener implements EventListener {
    public final f_2 target;
    public final int kind;

    public ButtonListener(f_2 target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onReceive(Event event) {
        if (kind == 0) target.a((c_2) event);
        else target.a((b_2) event);
    }
}
