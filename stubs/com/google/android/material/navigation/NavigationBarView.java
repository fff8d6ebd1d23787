// Stand-in for com.google.android.material.navigation.NavigationBarView (Material Components).
package com.google.android.material.navigation;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.internal.view.menu.MenuBuilder;

/**
 * A bar of items, one per item of its menu, each an icon over a label. The menu is the platform's
 * own menu builder, so the caller fills it with add(...) and setIcon(...) as with any menu; every
 * change to it rebuilds the item views. Tapping an item asks the listener and, if it agrees,
 * selects that item.
 */
public class NavigationBarView extends FrameLayout {
    /** Labels only on the selected item. */
    private static final int LABEL_VISIBILITY_SELECTED = 0;
    /** No labels at all; any other mode shows every label. */
    private static final int LABEL_VISIBILITY_UNLABELED = 2;

    /** Told of a tap on an item; returning false leaves the selection where it was. */
    public interface OnItemSelectedListener {
        boolean onNavigationItemSelected(MenuItem item);
    }

    private final LinearLayout itemRow;
    private final MenuBuilder menu;
    private OnItemSelectedListener listener;
    private int labelVisibilityMode = -1;
    private int selectedItemId;
    /** As on the real bar without item colours of its own: the theme's colours for the states. */
    private final int selectedColor;
    private final int unselectedColor;

    public NavigationBarView(Context context) {
        this(context, null);
    }

    public NavigationBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray colors = context.obtainStyledAttributes(new int[] {android.R.attr.textColorSecondary, android.R.attr.colorPrimary});
        unselectedColor = colors.getColor(0, 0x99000000);
        selectedColor = colors.getColor(1, 0xFF000000);
        colors.recycle();
        itemRow = new LinearLayout(context);
        itemRow.setOrientation(LinearLayout.HORIZONTAL);
        addView(itemRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        menu = new MenuBuilder(context) {
            @Override
            public void onItemsChanged(boolean structureChanged) {
                super.onItemsChanged(structureChanged);
                buildItemViews();
            }
        };
    }

    public Menu getMenu() {
        return menu;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setLabelVisibilityMode(int mode) {
        labelVisibilityMode = mode;
        buildItemViews();
    }

    public int getSelectedItemId() {
        return selectedItemId;
    }

    /** Selects the item as a tap would: the listener is asked first. */
    public void setSelectedItemId(int itemId) {
        MenuItem item = menu.findItem(itemId);
        if (item != null) performItemSelection(item);
    }

    private void performItemSelection(MenuItem item) {
        if (listener != null && !listener.onNavigationItemSelected(item)) return;
        // Only the id is recorded here, and the menu item is never marked checked. On the real bar
        // the selected item is checked, so item.isChecked() can differ between the two.
        selectedItemId = item.getItemId();
        buildItemViews();
    }

    /** One vertical cell per visible menu item, sharing the bar's width equally. */
    private void buildItemViews() {
        if (itemRow == null) return;
        itemRow.removeAllViews();
        // As on the real bar, the first item counts as selected until another one is.
        if (menu.findItem(selectedItemId) == null && menu.size() > 0) selectedItemId = menu.getItem(0).getItemId();
        Context context = getContext();
        float density = context.getResources().getDisplayMetrics().density;
        // Every visible item gets a cell, however many there are. The real bar refuses to add more
        // items than its maximum, which is five for the bottom bar, and throws
        // IllegalArgumentException.
        for (int i = 0; i < menu.size(); i++) {
            final MenuItem item = menu.getItem(i);
            if (!item.isVisible()) continue;
            boolean selected = item.getItemId() == selectedItemId;
            LinearLayout cell = new LinearLayout(context);
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER);
            int pad = (int) (6 * density);
            cell.setPadding(0, pad, 0, pad);
            cell.setClickable(true);
            cell.setSelected(selected);
            cell.setOnClickListener(v -> performItemSelection(item));
            ImageView icon = new ImageView(context);
            Drawable drawable = item.getIcon();
            icon.setImageDrawable(drawable);
            icon.setColorFilter(selected ? selectedColor : unselectedColor);
            int size = (int) (24 * density);
            cell.addView(icon, new LinearLayout.LayoutParams(size, size));
            TextView label = new TextView(context);
            label.setText(item.getTitle());
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            label.setGravity(Gravity.CENTER);
            label.setMaxLines(1);
            label.setTextColor(selected ? selectedColor : unselectedColor);
            // Mode -1, the default here, shows every label. On the real bar -1 is the automatic
            // mode, which shows labels only on the selected item when there are more than three
            // items.
            boolean showLabel = labelVisibilityMode == LABEL_VISIBILITY_SELECTED ? selected
                    : labelVisibilityMode != LABEL_VISIBILITY_UNLABELED;
            label.setVisibility(showLabel ? View.VISIBLE : View.GONE);
            cell.addView(label, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            itemRow.addView(cell, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        }
    }
}
