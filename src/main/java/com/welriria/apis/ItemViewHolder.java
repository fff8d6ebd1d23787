/*
 * Base view holder for rows of a BaseTableFragment list. The constructor makes the holder the
 * click listener of its item view and registers the view for the fragment's context menu. onClick
 * maps the tapped view back to a section and row through findItem. It then forwards the tap to the
 * fragment's tappedHeaderAt, tappedAccessoryAt, tappedAt or tappedButtonAt. Subclasses supply bind
 * to fill the views for an IndexPath.
 */
package com.welriria.apis;

import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welriria.BULLER.R;

public abstract class ItemViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder implements View.OnClickListener {
    public final BaseTableFragment adapter;

    public abstract void bind(IndexPath indexPath);

    public ItemViewHolder(BaseTableFragment adapter, View item) {
        super(item);
        this.adapter = adapter;
        item.setOnClickListener(this);
        adapter.registerForContextMenu(item);
    }

    public void setEnabledState(boolean enabled) {
        this.itemView.setEnabled(enabled);
    }

    /**
     * Only descendants are recoloured. A TextView passed as the root, or any root that is not a
     * ViewGroup, is left unchanged.
     */
    public static void setTextColorRecursive(View view, int color) {
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            int count = viewGroup.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = viewGroup.getChildAt(i);
                if (child instanceof TextView) {
                    ((TextView) child).setTextColor(color);
                } else if (child instanceof ViewGroup) {
                    setTextColorRecursive(child, color);
                }
            }
        }
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // The last-click time is stored per fragment, so all holders of one list share the
        // one-second window. A second tap anywhere in the list within 1000 ms is dropped.
        if (SystemClock.elapsedRealtime() - BaseTableFragment.getLastClickTime(this.adapter) > 1000) {
            BaseTableFragment.setLastClickTime(this.adapter, SystemClock.elapsedRealtime());
            IndexPath indexPath = findItem();
            if (indexPath != null) {
                // A negative row marks a header position. It goes to tappedHeaderAt before the
                // tapped view is examined.
                if (indexPath.row < 0) {
                    this.adapter.tappedHeaderAt(indexPath.section);
                    return;
                }
                // Views other than the row itself can share this listener. The accessory image is
                // matched by id, and any other view with a tag is treated as a button named by its
                // tag text.
                if (view.getId() == R.id.cellImageAccessory) {
                    this.adapter.tappedAccessoryAt(indexPath);
                } else if (view.getTag() == null) {
                    this.adapter.tappedAt(indexPath);
                } else {
                    this.adapter.tappedButtonAt(indexPath, view.getTag().toString());
                }
            }
        }
    }

    public final IndexPath findItem() {
        int position = -1;
        androidx.recyclerview.widget.RecyclerView.Adapter bindingAdapter = getBindingAdapter();
        // If either the binding adapter or the owning RecyclerView is missing, the holder is not
        // shown in a list and findItem returns null.
        if (bindingAdapter != null && this.ownerRecyclerView != null) {
            androidx.recyclerview.widget.RecyclerView.Adapter attachedAdapter = this.ownerRecyclerView.getAdapter();
            // The position only counts while this holder is bound to the adapter the list shows
            if (attachedAdapter != null && (position = this.ownerRecyclerView.getChildAdapterPosition(this.itemView)) != -1 && bindingAdapter != attachedAdapter) {
                position = -1;
            }
            if (position == -1) {
                return null;
            }
            // The fragment's rootAdapter converts the flat adapter position into the section and
            // row stored in the IndexPath.
            return new IndexPath(this.adapter.rootAdapter.toSectionPosition(position));
        }
        return null;
    }
}
