// Stand-in for androidx.media3.exoplayer.PlayerMessage (media3), under the name that the code uses.
package player;

/** A message for target, delivered once; markProcessed records the delivery. */
public class QueuedMessage {
    /** Receives the message. */
    public interface Target {
        void handleMessage(int type, Object payload) throws PlayerException;
    }

    public Target target;
    public int type;
    public Object payload;
    public boolean processed;

    public synchronized void markProcessed(boolean isDelivered) {
        // isDelivered is ignored here. media3's PlayerMessage records it for blockUntilDelivered.
        processed = true;
        notifyAll();
    }
}
