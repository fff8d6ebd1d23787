// Stand-in for a render-loop stall watchdog of the 3D stack, under the name that the code uses.
package render;

/** Counts how long the render loop has not advanced; the callback's target is flagged when it stalls. */
public class StallMonitor {
    public long stallTime;
    public final Callback callback = new Callback();

    /** The frame callback whose target the monitor flags. */
    public static class Callback {
        public Object target;
    }
}
