// Stand-in for a media3 lambda class (media3), under the name that the code uses.
package events;

/** An analytics event of one kind, with its time and session. */
public class EventCallback {
    public final Object eventTime;
    public final Object session;
    public final int kind;

    public EventCallback(Object eventTime, Object session, int kind) {
        this.eventTime = eventTime;
        this.session = session;
        this.kind = kind;
    }
}
