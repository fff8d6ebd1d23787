// Stand-in for Google datatransport's CCT backend, under the name the code uses.
package backendimpl;

import backend.Backend;
import event.EventPayload;

/** The backend that decorates events with device details before they are stored. */
public class TransportFactory implements Backend {
    /** There are no device details to add here, so the event is stored as it is. */
    public EventPayload decorate(EventPayload payload) {
        return payload;
    }
}
