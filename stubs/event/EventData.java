// Stand-in for Google datatransport's TransportContext, under the name the code uses.
package event;

/** Which backend an event goes to. */
public final class EventData {
    public final String backendName;

    public EventData(String backendName) {
        this.backendName = backendName;
    }
}
