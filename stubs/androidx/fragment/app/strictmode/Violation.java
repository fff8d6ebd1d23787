// Stand-in for androidx.fragment.app.strictmode.Violation (the code names it TitledFragment).
package androidx.fragment.app.strictmode;

import androidx.fragment.app.Fragment;

/** A misuse of a fragment that fragment strict mode reports. */
public abstract class Violation extends RuntimeException {
    private final Fragment fragment;

    public Violation(Fragment fragment, String message) {
        super(message);
        this.fragment = fragment;
    }
}
