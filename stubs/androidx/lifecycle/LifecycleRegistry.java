// Stand-in for androidx.lifecycle.LifecycleRegistry.
package androidx.lifecycle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The Lifecycle that an owner drives with handleLifecycleEvent. Each observer keeps its own state
 * and is walked one event at a time to the owner's state, so an observer added late still gets
 * ON_CREATE, ON_START ... in order, and none skips an event.
 */
public class LifecycleRegistry extends Lifecycle {
    private final LifecycleOwner owner;
    private final Map<LifecycleObserver, State> observers = new LinkedHashMap<>();
    private State state = State.INITIALIZED;

    public LifecycleRegistry(LifecycleOwner owner) {
        this.owner = owner;
    }

    @Override
    public void addObserver(LifecycleObserver observer) {
        if (observers.containsKey(observer)) {
            return;
        }
        observers.put(observer, state == State.DESTROYED ? State.DESTROYED : State.INITIALIZED);
        sync();
    }

    @Override
    public void removeObserver(LifecycleObserver observer) {
        observers.remove(observer);
    }

    @Override
    public State getCurrentState() {
        return state;
    }

    /** Forgets every observer and goes back to INITIALIZED, as in a new process. */
    void reset() {
        observers.clear();
        state = State.INITIALIZED;
    }

    public void handleLifecycleEvent(Event event) {
        state = event.getTargetState();
        sync();
    }

    /** Moving up goes in the order the observers came, moving down in the reverse order. */
    private void sync() {
        List<LifecycleObserver> order = new ArrayList<>(observers.keySet());
        for (LifecycleObserver observer : order) {
            State current;
            while (observers.containsKey(observer) && (current = observers.get(observer)).compareTo(state) < 0
                    && current != State.DESTROYED) {
                Event up = current == State.INITIALIZED ? Event.ON_CREATE : current == State.CREATED ? Event.ON_START : Event.ON_RESUME;
                observers.put(observer, up.getTargetState());
                dispatch(observer, up);
            }
        }
        for (int i = order.size() - 1; i >= 0; i--) {
            LifecycleObserver observer = order.get(i);
            State current;
            while (observers.containsKey(observer) && (current = observers.get(observer)).compareTo(state) > 0) {
                if (current == State.INITIALIZED) {
                    observers.put(observer, State.DESTROYED);
                    break;
                }
                Event down = current == State.RESUMED ? Event.ON_PAUSE : current == State.STARTED ? Event.ON_STOP : Event.ON_DESTROY;
                observers.put(observer, down.getTargetState());
                dispatch(observer, down);
            }
        }
    }

    private void dispatch(LifecycleObserver observer, Event event) {
        if (!(observer instanceof DefaultLifecycleObserver)) {
            return;
        }
        DefaultLifecycleObserver callbacks = (DefaultLifecycleObserver) observer;
        switch (event) {
            case ON_CREATE: callbacks.onCreate(owner); break;
            case ON_START: callbacks.onStart(owner); break;
            case ON_RESUME: callbacks.onResume(owner); break;
            case ON_PAUSE: callbacks.onPause(owner); break;
            case ON_STOP: callbacks.onStop(owner); break;
            default: callbacks.onDestroy(owner); break;
        }
    }
}
