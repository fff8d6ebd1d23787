/*
 * Final Violation subclass that passes fragment and title unchanged to TitledFragmentBase.
 */
package app.fragments;

import androidx.fragment.app.Fragment;

public final class TitledFragmentLoader extends TitledFragmentBase {
    public TitledFragmentLoader(Fragment fm, String title) {
        super(fm, title);
    }
}
