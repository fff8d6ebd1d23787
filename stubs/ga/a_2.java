// Stand-in for Sceneform's Matrix, under the name the code uses.
package ga;

/**
 * Stand-in for Sceneform's Matrix (obfuscated ga.a_2): sixteen floats in column-major order,
 * starting as the identity.
 */
public class a_2 {
    public float[] a = new float[16];

    /** The argument is not used; the code always passes 0. */
    public a_2(int unused) {
        android.opengl.Matrix.setIdentityM(a, 0);
    }

    /** Copies the sixteen values in. */
    public void f(float[] values) {
        System.arraycopy(values, 0, a, 0, 16);
    }

    /** Writes the inverse of src into dest; a matrix that cannot be inverted leaves dest as it was. */
    public static void d(a_2 src, a_2 dest) {
        float[] inverse = new float[16];
        if (android.opengl.Matrix.invertM(inverse, 0, src.a, 0)) dest.f(inverse);
    }
}
