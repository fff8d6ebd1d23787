// Stand-in for WorkManager's broadcast constraint trackers (battery charging, battery not low,
// storage not low) merged into one class, under the name that the code uses.
package devicestate;

/** Holds one device condition; type 0 charging, 1 battery level, any other storage. */
public class PowerStateReceiver {
    public final int type;
    private boolean state;

    public PowerStateReceiver(int type) {
        this.type = type;
    }

    /**
     * This only stores the state; WorkManager's tracker also notifies its listeners.
     */
    public void setState(boolean state) {
        this.state = state;
    }
}
