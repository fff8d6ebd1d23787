/*
 * Abstract list-row base that inflates the simple row layout and looks up its label, main image
 * and accessory image once for subclasses to use, keeping the owning table as adapter.
 */
package com.welriria.apis;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welriria.BULLER.R;

/**
 * Cell in a list of text labels with additional views
 */
public abstract class SimpleCellHolder extends ItemViewHolder {
    public final BaseTableFragment adapter;

    public final TextView labelView;
    public final ImageView imageView;
    public final ImageView accessoryView;

    @SuppressWarnings("unused")
    public SimpleCellHolder(BaseTableFragment table) {
        // attachToRoot is false because the RecyclerView adds the row itself.
        super(table, table.vInflater.inflate(R.layout.listrow_default_simple, table.recyclerView, false));
        adapter = table;
        View rootView = this.itemView;
        labelView = rootView.findViewById(R.id.textLabel);
        imageView = rootView.findViewById(R.id.cellImage);
        accessoryView = rootView.findViewById(R.id.cellImageAccessory);
    }
}
