// Stand-in for androidx.dynamicanimation's SpringForce, under the (obfuscated) name that the code uses.
package m1;

import values.FloatPair;

/**
 * A damped spring: i is the final position, d and e the value and velocity thresholds under which
 * it counts as settled.
 */
public class f_2 {
    public double i;
    public double d = 0.001;
    public double e = 0.001;
    private final double stiffness = 1500.0;
    private final double dampingRatio = 0.5;

    /** Advances the spring by deltaMillis from value and velocity (semi-implicit Euler steps). */
    public FloatPair a(long deltaMillis, float value, float velocity) {
        double x = value - i;
        double v = velocity;
        double damping = 2.0 * dampingRatio * Math.sqrt(stiffness);
        // Integrates numerically and caps the delta at 1000 ms; androidx SpringForce solves the
        // spring in closed form.
        long steps = Math.max(1L, Math.min(deltaMillis, 1000L));
        double dt = Math.min(deltaMillis, 1000L) / 1000.0 / steps;
        for (long n = 0; n < steps; n++) {
            v += (-stiffness * x - damping * v) * dt;
            x += v * dt;
        }
        FloatPair result = new FloatPair();
        result.value = (float) (x + i);
        result.velocity = (float) v;
        return result;
    }
}
