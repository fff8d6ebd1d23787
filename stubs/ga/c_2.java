// Stand-in for Sceneform's Vector3, under the name the code uses.
package ga;

/**
 * Stand-in for Sceneform's Vector3 (obfuscated ga.c_2), with the members the code calls.
 */
public class c_2 {
    float x, y, z;

    public c_2() {}

    public c_2(float x, float y, float z) {
        j(x, y, z);
    }

    public c_2(c_2 other) {
        k(other);
    }

    /** The unit vector along x. */
    public static c_2 h() {
        return new c_2(1.0f, 0.0f, 0.0f);
    }

    /** The unit vector along y (up). */
    public static c_2 m() {
        return new c_2(0.0f, 1.0f, 0.0f);
    }

    public void j(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void k(c_2 other) {
        j(other.x, other.y, other.z);
    }
}
