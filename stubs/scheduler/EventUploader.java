// Stand-in for Google datatransport's DefaultScheduler, under the name the code uses.
package scheduler;

import backend.Backend;
import store.EventStore;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

/** Hands events to their backend's store. */
public final class EventUploader {
    public static final Logger LOGGER = Logger.getLogger("TransportRuntime");

    /** The backends by name; none is registered here. */
    public final Map<String, Backend> backendRegistry = new HashMap<>();
    /** The store's guard, an EventStore. */
    public final Object guard = new EventStore();
}
