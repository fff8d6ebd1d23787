// Stand-in for androidx.core.internal.view.SupportMenu.
package androidx.core.internal.view;

import android.view.Menu;

/** A menu of the support library; the platform Menu has the same member since API 28. */
public interface SupportMenu extends Menu {
    @Override
    void setGroupDividerEnabled(boolean groupDividerEnabled);
}
