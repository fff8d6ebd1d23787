// Stand-in for Firebase Sessions' SessionEvent, under the obfuscated name the code uses.
package wc;

/** A session event as sent to the sessions backend. */
public final class l0_2 {
    /**
     * Only the event type is held here, unlike Firebase Sessions' SessionEvent, which also carries
     * session data and application info.
     */
    public final n_2 eventType;

    public l0_2(n_2 eventType) {
        this.eventType = eventType;
    }
}
