package app.fragments;

import androidx.fragment.app.c0_2;

/**
 * Adds nothing to TitledFragment and passes fm and title straight through.
 */
public final class TitledFragmentState extends TitledFragment {
    public TitledFragmentState(c0_2 fm, String title) {
       super(fm, title);
    }
}
