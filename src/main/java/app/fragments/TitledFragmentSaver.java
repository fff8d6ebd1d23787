/*
 * Final Violation subclass that passes fragment and title unchanged to TitledFragmentBase.
 */
package app.fragments;

import androidx.fragment.app.Fragment;

public final class TitledFragmentSaver extends TitledFragmentBase {
    public TitledFragmentSaver(Fragment fm, String title) {
        super(fm, title);
    }
}
