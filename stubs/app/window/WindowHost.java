// Stand-in for a window holder of androidx.core (WindowInsetsControllerCompat's caller), under the name that the code uses.
package app.window;

public class WindowHost {
}
