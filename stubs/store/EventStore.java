// Stand-in for Google datatransport's event store and its SynchronizationGuard, under the name the code uses.
package store;

import event.EventData;
import event.EventPayload;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the events waiting for upload. Nothing is uploaded here (there is no backend), so events
 * only collect, in memory.
 */
public final class EventStore {
    /** Work that must not run alongside other work on the store. */
    public interface CriticalSection {
        Object execute();
    }

    private final List<Object[]> events = new ArrayList<>();

    public synchronized Object runGuarded(CriticalSection section) {
        // This object's lock replaces the library's database transaction, so nothing is rolled
        // back when execute throws.
        return section.execute();
    }

    public synchronized void persist(EventData data, EventPayload payload) {
        events.add(new Object[]{data, payload});
    }
}
