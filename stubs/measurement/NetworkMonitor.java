// Stand-in for the measurement network monitor, under the name the code uses (not the app's
// app.core.NetworkMonitor).
package measurement;

/** Watches connectivity for uploads; the stand-in never uploads. */
public final class NetworkMonitor {
    private final ReceiverService scion;

    public NetworkMonitor(ReceiverService scion) {
        this.scion = scion;
    }

    /** Registers the component, which needs no further initialization. */
    public void register() {
        scion.componentCount++;
        scion.initializedCount.incrementAndGet();
    }
}
