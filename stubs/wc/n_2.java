// Stand-in for Firebase Sessions' EventType, under the obfuscated name the code uses.
package wc;

/** The type of a session event. */
public enum n_2 {
    /**
     * Unlike Firebase Sessions' EventType, these constants carry no proto number.
     */
    EVENT_TYPE_UNKNOWN,
    SESSION_START
}
