// Stand-in for androidx.viewpager2.widget.ViewPager2 (with its OnPageChangeCallback).
package androidx.viewpager2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Shows one page of its adapter at a time, each page as large as the pager. Every page is created
 * and bound up front and laid out side by side; a horizontal swipe of a quarter of the width moves
 * to the next or previous page and tells the callbacks.
 */
public class ViewPager2 extends ViewGroup {
    private final ArrayList<OnPageChangeCallback> callbacks = new ArrayList<>();
    private RecyclerView.Adapter adapter;
    private int currentItem;
    private float downX;
    private boolean dragging;

    public ViewPager2(Context context) {
        super(context);
    }

    public ViewPager2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
        removeAllViews();
        currentItem = 0;
        // Every page is created and bound once, up front, unlike the library, which binds pages
        // lazily through a RecyclerView and recycles them; a null adapter fails here, while the
        // library accepts one.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(this, adapter.getItemViewType(i));
            adapter.onBindViewHolder(holder, i);
            addView(holder.itemView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        scrollTo(0, 0);
    }

    public RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    public void registerOnPageChangeCallback(OnPageChangeCallback callback) {
        callbacks.add(callback);
    }

    private void setCurrentItem(int item) {
        item = Math.max(0, Math.min(item, getChildCount() - 1));
        scrollTo(item * getWidth(), 0);
        if (item != currentItem) {
            currentItem = item;
            // Only onPageSelected is ever called, while the library also reports onPageScrolled
            // and onPageScrollStateChanged.
            for (OnPageChangeCallback callback : new ArrayList<>(callbacks)) callback.onPageSelected(item);
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int width = MeasureSpec.getSize(widthSpec);
        int height = MeasureSpec.getSize(heightSpec);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(i * width, 0, (i + 1) * width, b - t);
        }
        scrollTo(currentItem * width, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            dragging = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE
                && Math.abs(event.getX() - downX) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
            dragging = true;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            scrollTo((int) (currentItem * getWidth() + downX - event.getX()), 0);
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            float moved = downX - event.getX();
            // The library settles by fling velocity with a snap helper; here the page jumps once
            // the drag passes a quarter of the width.
            int step = Math.abs(moved) > getWidth() / 4f ? (moved > 0 ? 1 : -1) : 0;
            setCurrentItem(currentItem + step);
        }
        return true;
    }

    /** Told about page scrolls, scroll state changes and the selected page. */
    public abstract static class OnPageChangeCallback {
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        public void onPageSelected(int position) {
        }

        public void onPageScrollStateChanged(int state) {
        }
    }
}
