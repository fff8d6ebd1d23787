// Stand-in for a media3 lambda class (media3), under the name that the code uses.
package events;

/** An analytics event of one kind. */
public class EventAction {
    public final int kind;

    public EventAction(int kind) {
        this.kind = kind;
    }
}
