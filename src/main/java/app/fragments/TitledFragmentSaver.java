package app.fragments;

import androidx.fragment.app.c0_2;

/**
 * Concrete TitledFragmentBase that only forwards fm and title.
 */
public final class TitledFragmentSaver extends TitledFragmentBase {
    public TitledFragmentSaver(c0_2 fm, String title) {
        super(fm, title);
    }
}
