package animation;

/**
 * Holds an animation's position together with its duration and frame count.
 */
public final class PositionState {
    public float duration;
    public int frameCount;
    public boolean dirty;
    public float position;

    static {
        // These properties are constructed but never kept.
        new FloatAnimProperty("timePosition", 0);
        new FrameProperty("framePosition");
        new FloatAnimProperty("fractionPosition", 1);
    }
}
