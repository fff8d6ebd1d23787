// Stand-in for com.google.android.material.tabs.TabLayout (Material Components).
package com.google.android.material.tabs;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A row of tabs with a bar under the selected one. As in the real widget, child 0 is the strip
 * (a LinearLayout) and each of its children is one tab's view, a LinearLayout with weight 1 that
 * holds the tab's text; callers reach in to resize the first tab. Selecting a tab tells the
 * listeners: unselected for the old tab, then selected for the new one, or reselected when it
 * was already selected.
 */
public class TabLayout extends FrameLayout {

    /** Told of tab selection changes. */
    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    /** One tab: its text and its place in the row. */
    public static class Tab {
        TabLayout parent;
        int position = -1;
        final LinearLayout view;
        final TextView textView;

        Tab(Context context) {
            view = new LinearLayout(context);
            view.setGravity(Gravity.CENTER);
            float density = context.getResources().getDisplayMetrics().density;
            view.setPadding((int) (12 * density), (int) (12 * density), (int) (12 * density), (int) (12 * density));
            view.setClickable(true);
            view.setOnClickListener(v -> select());
            textView = new TextView(context);
            textView.setGravity(Gravity.CENTER);
            textView.setMaxLines(1);
            view.addView(textView);
        }

        public Tab setText(CharSequence text) {
            textView.setText(text);
            return this;
        }

        public int getPosition() {
            return position;
        }

        public void select() {
            // A tab with no parent is ignored here. The real Tab throws IllegalArgumentException
            // when it is not attached to a TabLayout.
            if (parent != null) parent.selectTab(this);
        }
    }

    /**
     * The strip sits in a FrameLayout here. The real TabLayout is a HorizontalScrollView, so tabs
     * wider than the view scroll there but are squeezed into the width here.
     */
    private final LinearLayout strip;
    private final ArrayList<Tab> tabs = new ArrayList<>();
    private final ArrayList<OnTabSelectedListener> selectedListeners = new ArrayList<>();
    private final Paint indicatorPaint = new Paint();
    private Tab selectedTab;

    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        strip = new LinearLayout(context);
        strip.setOrientation(LinearLayout.HORIZONTAL);
        addView(strip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        TypedArray a = context.obtainStyledAttributes(new int[] {android.R.attr.colorAccent});
        indicatorPaint.setColor(a.getColor(0, 0xFF000000));
        a.recycle();
    }

    public Tab newTab() {
        Tab tab = new Tab(getContext());
        tab.parent = this;
        return tab;
    }

    public void addTab(Tab tab) {
        addTab(tab, tabs.size());
    }

    /** The first tab added is selected. */
    public void addTab(Tab tab, int position) {
        boolean first = tabs.isEmpty();
        tabs.add(position, tab);
        strip.addView(tab.view, position, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
        tab.view.setEnabled(isEnabled());
        renumber();
        if (first) tab.select();
    }

    public void removeTabAt(int position) {
        Tab removed = tabs.remove(position);
        strip.removeView(removed.view);
        removed.position = -1;
        renumber();
        if (removed == selectedTab) {
            selectedTab = null;
            if (!tabs.isEmpty()) tabs.get(Math.max(0, position - 1)).select();
        }
        invalidate();
    }

    public Tab getTabAt(int index) {
        return index < 0 || index >= tabs.size() ? null : tabs.get(index);
    }

    public int getTabCount() {
        return tabs.size();
    }

    public int getSelectedTabPosition() {
        return selectedTab != null ? selectedTab.position : -1;
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        if (!selectedListeners.contains(listener)) selectedListeners.add(listener);
    }

    public void removeOnTabSelectedListener(OnTabSelectedListener listener) {
        selectedListeners.remove(listener);
    }

    public void setSelectedTabIndicatorColor(int color) {
        indicatorPaint.setColor(color);
        invalidate();
    }

    /** A disabled row takes no taps. */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        for (Tab tab : tabs) tab.view.setEnabled(enabled);
    }

    private void renumber() {
        for (int i = 0; i < tabs.size(); i++) tabs.get(i).position = i;
    }

    void selectTab(Tab tab) {
        Tab previous = selectedTab;
        ArrayList<OnTabSelectedListener> listeners = new ArrayList<>(selectedListeners);
        if (previous == tab) {
            for (OnTabSelectedListener l : listeners) l.onTabReselected(tab);
            return;
        }
        selectedTab = tab;
        for (Tab t : tabs) {
            t.view.setSelected(t == tab);
            t.textView.setSelected(t == tab);
        }
        invalidate();
        if (previous != null) for (OnTabSelectedListener l : listeners) l.onTabUnselected(previous);
        for (OnTabSelectedListener l : listeners) l.onTabSelected(tab);
    }

    /** The indicator: a bar along the bottom edge of the selected tab. */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (selectedTab == null || selectedTab.view.getParent() != strip) return;
        View v = selectedTab.view;
        // This draws a fixed 3 dp bar that jumps to the new tab at once. The real indicator takes
        // its height from the style and animates between tabs.
        float height = 3 * getResources().getDisplayMetrics().density;
        float bottom = strip.getTop() + v.getBottom();
        canvas.drawRect(strip.getLeft() + v.getLeft(), bottom - height, strip.getLeft() + v.getRight(), bottom, indicatorPaint);
    }
}
