// Stand-in for a media3 network type listener registration (media3), under the name that the code uses.
package mediacore;

import java.lang.ref.WeakReference;

/** A weak reference to a bandwidth listener and the observer that tells the network type. */
public class NetworkListenerRef {
    /** Reports the current network type (media3's C.NETWORK_TYPE_*). */
    public interface Observer {
        int currentNetworkType();
    }

    public WeakReference<Object> listenerRef;
    public Observer observer;
}
