package app.fragments;

import androidx.fragment.app.Fragment;

/**
 * Abstract layer over TitledFragment (Violation) with no members of its own.
 */
public abstract class TitledFragmentBase extends androidx.fragment.app.strictmode.Violation {
    public TitledFragmentBase(Fragment fm, String title) {
        super(fm, title);
    }
}
