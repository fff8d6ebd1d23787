/*
 * Reacts to tab changes for one of two owners, chosen by mode. Mode 0 stores the tab position in a
 * PushViewController and resets its adapter. Any other mode copies the position into a
 * ProfileDialogFragment's displayMode and reruns its updateModeUi.
 */
package com.welriria.apis;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;

public final class TabSelectionListener implements TabLayout.OnTabSelectedListener {
    public final int mode;
    public final Fragment owner;

    public TabSelectionListener(Fragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onTabSelected(TabLayout.Tab tab) {
        switch (mode) {
            case 0:
                PushViewController pvc = (PushViewController) owner;
                pvc.activeTabIndex = tab.getPosition();
                pvc.resetAdapter();
                return;
            default:
                    ProfileDialogFragment pdc = (ProfileDialogFragment) owner;
                    pdc.displayMode = tab.getPosition();
                    pdc.updateModeUi();
        }
    }

    @Override
    public final void onTabReselected(TabLayout.Tab tab) {
        switch (mode) {
            // In mode 0 a reselect repeats the full select handling, then falls through into the
            // empty default; other modes ignore reselects.
            case 0 : {onTabSelected(tab);}
            default :
        }
    }

    // Not using

    @SuppressWarnings("UnnecessaryReturnStatement")
    @Override
    public final void onTabUnselected(TabLayout.Tab tab) {
        // Both modes ignore unselection, so only the newly selected tab's callback changes state.
        switch (mode) {
            case 0 : {return;}
            default : {return;}
        }
    }

}
