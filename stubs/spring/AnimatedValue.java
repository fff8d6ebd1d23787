// Stand-in for androidx.dynamicanimation's SpringAnimation, under the name that the code uses.
package spring;

import java.util.ArrayList;

public class AnimatedValue {
    private static final AnimationPool POOL = new AnimationPool();

    public long lastFrameTime;
    public float value;
    public float velocity;
    public boolean endRequested;
    public float pendingPosition = Float.MAX_VALUE;
    public boolean running;
    public final m1.f_2 spring = new m1.f_2();
    public final ArrayList<Object> endListeners = new ArrayList<>();

    /** The pool shared by the animations of this thread; the stand-in has one. */
    public static AnimationPool getPool() {
        return POOL;
    }

    public void applyValue(float value) {
        // Only the field changes, whereas the library also writes the value to the animated
        // property of its target.
        this.value = value;
    }
}
