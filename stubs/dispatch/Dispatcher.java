// Stand-in for VideoRendererEventListener.EventDispatcher (media3), under the name that the code uses.
package dispatch;

/** Hands video events (here a video size, packets.Packet) to handler. */
public class Dispatcher {
    /** Receives the video size. */
    public interface Handler {
        void handle(packets.Packet packet);
    }

    public Handler handler;
}
