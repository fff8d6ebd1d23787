// Stand-in for MediaSourceEventListener.EventDispatcher / DrmSessionEventListener.EventDispatcher (media3), under the name that the code uses.
package drm;

import java.util.concurrent.CopyOnWriteArrayList;

/** The listeners (holders with a listener field) of one window and period. */
public class EventDispatcher {
    public final CopyOnWriteArrayList listeners;
    public final int windowIndex;
    public final Object mediaPeriodId;

    public EventDispatcher(CopyOnWriteArrayList listeners, int windowIndex, Object mediaPeriodId) {
        this.listeners = listeners;
        this.windowIndex = windowIndex;
        this.mediaPeriodId = mediaPeriodId;
    }
}
