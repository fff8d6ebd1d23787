// Stand-in for Google datatransport's EventInternal, under the name the code uses.
package event;

/** One event to upload: its name and encoded bytes. */
public final class EventPayload {
    public final String name;
    public final byte[] bytes;

    public EventPayload(String name, byte[] bytes) {
        this.name = name;
        this.bytes = bytes;
    }
}
