package app.fragments;

import androidx.fragment.app.c0_2;

/**
 * Abstract layer over TitledFragment with no members of its own.
 */
public abstract class TitledFragmentBase extends TitledFragment {
    public TitledFragmentBase(c0_2 fm, String title) {
        super(fm, title);
    }
}
