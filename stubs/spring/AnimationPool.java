// Stand-in for androidx.dynamicanimation's AnimationHandler, under the name that the code uses.
package spring;

import java.util.ArrayList;

import holders.AnimatorHolder;

/** The running spring animations and what drives their frames. */
public class AnimationPool {
    public final AnimatorHolder handler = new AnimatorHolder();
    public final ArrayList<AnimatedValue> animations = new ArrayList<>();
    public final t.j delayedStartTimes = new t.j();
    public float durationScale = 1.0f;
    public boolean listDirty;
    public final AnimatorHolder durationHolder = new AnimatorHolder();
    public final AnimatorHolder choreographerHolder = new AnimatorHolder();
    /** The frame task (app.dispatch2.TaskRunner kind 3). */
    public Runnable callback;
}
