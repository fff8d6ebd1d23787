// Stand-in for androidx.recyclerview.widget.RecyclerView (with its nested ViewHolder, Adapter,
// LayoutManager, LayoutParams, ItemDecoration, ItemAnimator and OnItemTouchListener).
package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * A vertical list that creates and binds one holder for every item of its adapter (no recycling),
 * so that every row is a real child view that shows, draws and can be found by position. Adapter
 * changes are applied on the next layout pass, as the library does, so that an adapter may change
 * its counts between two notifications.
 */
public class RecyclerView extends ViewGroup {
    public static final int NO_POSITION = -1;

    /** Touch listeners an ItemTouchHelper registers; kept for it, the list itself does not call them. */
    public final ArrayList<OnItemTouchListener> onItemTouchListeners = new ArrayList<>();
    public OnItemTouchListener interceptingOnItemTouchListener;
    public ArrayList<Object> onChildAttachStateListeners;

    private Adapter adapter;
    private LayoutManager layoutManager;
    private final ArrayList<ViewHolder> holders = new ArrayList<>();
    private final ArrayList<ItemDecoration> decorations = new ArrayList<>();
    private boolean rebuildPending;
    private int pendingScrollPosition = NO_POSITION;
    private int contentHeight;
    private float lastTouchY;
    private boolean dragging;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setVerticalScrollBarEnabled(true);
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) this.adapter.observers.remove(this);
        this.adapter = adapter;
        if (adapter != null) adapter.observers.add(this);
        markChanged();
    }

    public Adapter getAdapter() {
        return adapter;
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        // The manager is only stored. Rows are laid out, stacked vertically, even with no manager,
        // whereas the library skips layout without one.
        this.layoutManager = layoutManager;
        if (layoutManager != null) layoutManager.recyclerView = this;
        requestLayout();
    }

    public LayoutManager getLayoutManager() {
        return layoutManager;
    }

    /** There are no item animations here, so there is never a running animator. */
    public ItemAnimator getItemAnimator() {
        // The library's list has a DefaultItemAnimator unless it is replaced, so callers see a
        // running-animation check only there.
        return null;
    }

    public void addItemDecoration(ItemDecoration decoration) {
        decorations.add(decoration);
        invalidate();
    }

    public void removeItemDecoration(ItemDecoration decoration) {
        decorations.remove(decoration);
        invalidate();
    }

    /** Decorations add no offsets here, so the insets are always empty. */
    public Rect getItemDecorInsetsForChild(View child) {
        return new Rect();
    }

    public ViewHolder findViewHolderForAdapterPosition(int position) {
        // Every item has a holder here, so an off-screen position still gives one; the library
        // gives null for rows it has not laid out.
        return rebuildPending || position < 0 || position >= holders.size() ? null : holders.get(position);
    }

    public int getChildAdapterPosition(View child) {
        for (ViewHolder holder : holders) {
            if (holder.itemView == child) return holder.position;
        }
        return NO_POSITION;
    }

    public void scrollToPosition(int position) {
        pendingScrollPosition = position;
        requestLayout();
    }

    @Override
    public int computeVerticalScrollRange() {
        return contentHeight;
    }

    @Override
    protected int computeVerticalScrollExtent() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    @Override
    protected int computeVerticalScrollOffset() {
        return getScrollY();
    }

    @Override
    public void scrollTo(int x, int y) {
        // The library's scrollTo only logs a warning; here it scrolls, clamped to the content. For
        // example, contentHeight 1000 and extent 400 turn y 900 into 600 and y -5 into 0.
        int max = Math.max(0, contentHeight - computeVerticalScrollExtent());
        super.scrollTo(0, Math.max(0, Math.min(y, max)));
    }

    void markChanged() {
        rebuildPending = true;
        requestLayout();
        invalidate();
    }

    /** Rebinds the holders of a range in place when their view types still match. */
    void rebind(int start, int count) {
        if (rebuildPending) return;
        for (int i = start; i < start + count && i < holders.size(); i++) {
            ViewHolder holder = holders.get(i);
            if (adapter.getItemViewType(i) != holder.itemViewType) {
                markChanged();
                return;
            }
            adapter.onBindViewHolder(holder, i);
        }
        requestLayout();
    }

    /** Creates and binds a holder for every item, in adapter order. */
    private void rebuild() {
        rebuildPending = false;
        removeAllViewsInLayout();
        for (ViewHolder holder : holders) {
            holder.position = NO_POSITION;
            holder.ownerRecyclerView = null;
            holder.bindingAdapter = null;
        }
        holders.clear();
        if (adapter == null) return;
        int count = adapter.getItemCount();
        for (int i = 0; i < count; i++) {
            int type = adapter.getItemViewType(i);
            ViewHolder holder = adapter.onCreateViewHolder(this, type);
            holder.itemViewType = type;
            holder.position = i;
            holder.ownerRecyclerView = this;
            holder.bindingAdapter = adapter;
            adapter.onBindViewHolder(holder, i);
            holders.add(holder);
            LayoutParams params = holder.itemView.getLayoutParams() == null
                    ? generateDefaultLayoutParams() : generateLayoutParams(holder.itemView.getLayoutParams());
            if (holder.itemView.getParent() instanceof ViewGroup) {
                ((ViewGroup) holder.itemView.getParent()).removeView(holder.itemView);
            }
            addViewInLayout(holder.itemView, -1, params, true);
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (rebuildPending) rebuild();
        int width = MeasureSpec.getMode(widthSpec) == MeasureSpec.UNSPECIFIED
                ? getSuggestedMinimumWidth() : MeasureSpec.getSize(widthSpec);
        int total = getPaddingTop() + getPaddingBottom();
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int unbounded = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            child.measure(getChildMeasureSpec(childWidthSpec, getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin, lp.width),
                    getChildMeasureSpec(unbounded, lp.topMargin + lp.bottomMargin, lp.height));
            total += child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
        }
        contentHeight = total;
        setMeasuredDimension(width, resolveSize(total, heightSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            top += lp.topMargin;
            int left = getPaddingLeft() + lp.leftMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            top += child.getMeasuredHeight() + lp.bottomMargin;
        }
        if (pendingScrollPosition != NO_POSITION && pendingScrollPosition < holders.size()) {
            scrollTo(0, holders.get(pendingScrollPosition).itemView.getTop() - getPaddingTop());
        }
        pendingScrollPosition = NO_POSITION;
        scrollTo(0, getScrollY());
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        for (ItemDecoration decoration : decorations) decoration.onDraw(canvas, this);
        super.dispatchDraw(canvas);
    }

    /** A plain drag scrolls the list; taps still reach the rows. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastTouchY = event.getY();
            dragging = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE
                && Math.abs(event.getY() - lastTouchY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
            dragging = true;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Scrolls only by the finger's movement; unlike the library, there is no fling when
            // the finger lifts.
            scrollBy(0, (int) (lastTouchY - event.getY()));
        }
        lastTouchY = event.getY();
        return true;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams params) {
        if (params instanceof LayoutParams) return (LayoutParams) params;
        return params instanceof MarginLayoutParams ? new LayoutParams((MarginLayoutParams) params) : new LayoutParams(params);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams params) {
        return params instanceof LayoutParams;
    }

    /** Holds one item's view and where it is bound. */
    public abstract static class ViewHolder {
        public final View itemView;
        public RecyclerView ownerRecyclerView;
        Adapter bindingAdapter;
        int position = NO_POSITION;
        int itemViewType;

        public ViewHolder(View itemView) {
            if (itemView == null) throw new IllegalArgumentException("itemView may not be null");
            this.itemView = itemView;
        }

        public final int getAdapterPosition() {
            return position;
        }

        public final Adapter getBindingAdapter() {
            return bindingAdapter;
        }
    }

    /** Supplies the items; every notification rebuilds or rebinds the lists that show it. */
    public abstract static class Adapter<VH extends ViewHolder> {
        final ArrayList<RecyclerView> observers = new ArrayList<>();

        public abstract int getItemCount();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public int getItemViewType(int position) {
            return 0;
        }

        public long getItemId(int position) {
            return NO_POSITION;
        }

        public final void notifyDataSetChanged() {
            for (RecyclerView list : observers) list.markChanged();
        }

        public final void notifyItemRangeChanged(int start, int count, Object payload) {
            // The payload is dropped here; the library hands it to onBindViewHolder along with the
            // other payloads.
            for (RecyclerView list : observers) list.rebind(start, count);
        }

        public final void notifyItemRangeInserted(int start, int count) {
            // Rebuilds every row here, whereas the library shifts the existing rows and animates
            // the change.
            notifyDataSetChanged();
        }

        public final void notifyItemRangeRemoved(int start, int count) {
            notifyDataSetChanged();
        }
    }

    /** Arranges the list; only the vertical arrangement of this list is supported. */
    public abstract static class LayoutManager {
        public RecyclerView recyclerView;

        public boolean canScrollHorizontally() {
            return false;
        }

        public boolean canScrollVertically() {
            return false;
        }
    }

    public static class LayoutParams extends MarginLayoutParams {
        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    /** Draws under the rows. */
    public abstract static class ItemDecoration {
        /**
         * Only this two-argument onDraw exists here; the library's version also takes a State and
         * adds getItemOffsets and onDrawOver.
         */
        public void onDraw(Canvas canvas, RecyclerView parent) {
        }
    }

    public abstract static class ItemAnimator {
        public abstract boolean isRunning();
    }

    public interface OnItemTouchListener {
    }
}
