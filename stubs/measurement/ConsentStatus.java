// Stand-in for the measurement consent statuses, under the name the code uses.
package measurement;

/** The state of one consent; UNINITIALIZED when nothing set it. */
public enum ConsentStatus {
    UNINITIALIZED,
    GRANTED,
    DENIED
}
