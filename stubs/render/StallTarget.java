// Stand-in for the renderer that a render-loop stall watchdog flags, under the name that the code uses.
package render;

public class StallTarget {
    public boolean stalled;
}
