// Stand-in for Google datatransport's TransportScheduleCallback, under the name the code uses.
package transport;

/** Told once an event has been scheduled for upload, or why it could not be. */
public interface TransportCallback {
    void onScheduled(Exception error);
}
