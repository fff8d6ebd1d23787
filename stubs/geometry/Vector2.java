// Stand-in for the Sceneform vector of the map gestures, under the name the code uses.
package geometry;

/**
 * Stand-in for the Sceneform vector that the map gestures (app.mapui.PinchGestureHandler) use for
 * screen positions, under the name and members the code uses. Angles are in degrees.
 */
public class Vector2 {
    public float x;
    public float y;

    public Vector2() {}

    public Vector2(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public Vector2(Vector2 other) {
        set(other);
    }

    public void set(Vector2 other) {
        x = other.x;
        y = other.y;
    }

    /** The difference a - b. */
    public static Vector2 combine(Vector2 a, Vector2 b) {
        return new Vector2(a.x - b.x, a.y - b.y);
    }

    public static boolean isEqual(Vector2 a, Vector2 b) {
        return a.x == b.x && a.y == b.y;
    }

    public float length() {
        return (float) Math.hypot(x, y);
    }

    /** A unit-length copy; the zero vector stays zero. */
    public Vector2 normalize() {
        float length = length();
        return length == 0.0f ? new Vector2() : new Vector2(x / length, y / length);
    }

    /** The unsigned angle between two vectors, in degrees (0 when either is zero). */
    public static float angle(Vector2 a, Vector2 b) {
        double lengths = a.length() * (double) b.length();
        if (lengths == 0.0) return 0.0f;
        double cos = Math.max(-1.0, Math.min(1.0, (a.x * b.x + a.y * b.y) / lengths));
        return (float) Math.toDegrees(Math.acos(cos));
    }

    @Override
    public String toString() {
        return "[x=" + x + ", y=" + y + "]";
    }
}
