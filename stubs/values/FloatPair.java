// Stand-in for androidx.dynamicanimation's MassState, under the name that the code uses.
package values;

public class FloatPair {
    public float value;
    public float velocity;
}
