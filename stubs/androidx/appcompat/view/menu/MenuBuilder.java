// Stand-in for androidx.appcompat.view.menu.MenuBuilder (the code also names it n.m_2 and
// menus.MenuModel).
package androidx.appcompat.view.menu;

import androidx.core.internal.view.SupportMenu;

/**
 * The support library's menu. Nothing makes one here: the activities' menus are the platform's,
 * so the app's "instanceof MenuBuilder" checks find none and skip.
 */
public abstract class MenuBuilder implements SupportMenu {
    /**
     * Abstract here with only these two members, unlike the concrete androidx MenuBuilder.
     */
    public abstract void stopDispatchingItemsChanged();

    public abstract void startDispatchingItemsChanged();
}
