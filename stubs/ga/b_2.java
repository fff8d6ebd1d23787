// Stand-in for Sceneform's Quaternion, under the name the code uses.
package ga;

/**
 * Stand-in for Sceneform's Quaternion (obfuscated ga.b_2): a rotation by an angle in degrees about
 * an axis, and the product of two rotations.
 */
public class b_2 {
    float x, y, z, w;

    private b_2(float x, float y, float z, float w) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.w = w;
    }

    /** The rotation by the angle (degrees) about the axis, which need not be of unit length. */
    public b_2(float degrees, c_2 axis) {
        double length = Math.sqrt(axis.x * axis.x + axis.y * axis.y + axis.z * axis.z);
        double half = Math.toRadians(degrees) / 2.0;
        double s = length == 0.0 ? 0.0 : Math.sin(half) / length;
        x = (float) (axis.x * s);
        y = (float) (axis.y * s);
        z = (float) (axis.z * s);
        w = (float) Math.cos(half);
    }

    /** The product a*b: the rotation b followed by a. */
    public static b_2 c(b_2 a, b_2 b) {
        return new b_2(
                a.w * b.x + a.x * b.w + a.y * b.z - a.z * b.y,
                a.w * b.y - a.x * b.z + a.y * b.w + a.z * b.x,
                a.w * b.z + a.x * b.y - a.y * b.x + a.z * b.w,
                a.w * b.w - a.x * b.x - a.y * b.y - a.z * b.z);
    }
}
