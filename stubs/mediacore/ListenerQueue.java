// Stand-in for androidx.media3.common.util.ListenerSet (media3), under the name that the code uses.
package mediacore;

/** Sends events to the analytics listeners; the stand-in has none registered. */
public class ListenerQueue {
    public boolean released;

    /**
     * This stub drops the event. media3's ListenerSet queues it and then flushes it to every
     * listener.
     */
    public void sendEvent(int eventFlag, Object event) {
    }

    public void release() {
        released = true;
    }
}
