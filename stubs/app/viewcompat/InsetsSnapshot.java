// Stand-in for androidx.core.view.WindowInsetsCompat, under the name that the code uses.
package app.viewcompat;

public class InsetsSnapshot {
}
