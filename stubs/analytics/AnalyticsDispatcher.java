// Stand-in for androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector (media3), under the name that the code uses.
package analytics;

/** Sends analytics events to its listenerSet. */
public class AnalyticsDispatcher {
    public final mediacore.ListenerQueue listenerSet = new mediacore.ListenerQueue();

    /** The time stamp of an event sent now. */
    public Object currentEventTime() {
        return android.os.SystemClock.elapsedRealtime();
    }

    /**
     * eventTime is ignored here; media3 records it per event flag before notifying.
     */
    public void sendEvent(Object eventTime, int eventFlag, events.EventAction action) {
        listenerSet.sendEvent(eventFlag, action);
    }
}
