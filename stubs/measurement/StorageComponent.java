// Stand-in for the measurement local store, under the name the code uses.
package measurement;

/** The measurement database; the stand-in stores no events. */
public final class StorageComponent {
    private final ReceiverService scion;

    public StorageComponent(ReceiverService scion) {
        this.scion = scion;
    }

    /** Registers and initializes the component in one step. */
    public void initialize() {
        scion.componentCount++;
        scion.initializedCount.incrementAndGet();
    }

    /** Drops the stored analytics data; there is none in the stand-in. */
    public void resetAnalyticsData() {
    }
}
