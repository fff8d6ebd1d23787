package app.fragments;

import androidx.fragment.app.Fragment;

/**
 * Adds nothing to TitledFragment (Violation) and passes fm and title straight through.
 */
public final class TitledFragmentState extends androidx.fragment.app.strictmode.Violation {
    public TitledFragmentState(Fragment fm, String title) {
       super(fm, title);
    }
}
