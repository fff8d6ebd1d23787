// Stand-in for a lazily filled holder of androidx.dynamicanimation's AnimationHandler, under the name that the code uses.
package holders;

public class AnimatorHolder {
    public Object value;
}
