/*
 * Builds a list row in one of two layouts, chosen by the ID passed to the constructor and kept in
 * mode. ID 1 inflates an image row where only the image takes clicks, and any other ID inflates a
 * big-button row whose detail text is watched by an EditTextWatcher. setEnabledState then uses
 * mode either to enable the image directly or to defer to the base holder.
 */
package com.welriria.apis;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welriria.BULLER.R;

/**
 * Cell in a list of text labels with additional views
 */
public abstract class CellViewHolder extends ItemViewHolder {

    public final TextView labelView;
    public final View actionView;

    public final int mode;

    public CellViewHolder(BaseTableFragment table, int ID) {
        // The layout choice must match the switch below; both test ID == 1, so any other value,
        // including 0 or a negative number, gets the big-button row.
        super(table, (ID == 1) ? table.vInflater.inflate(R.layout.listrow_default_image, table.recyclerView, false) :
                table.vInflater.inflate(R.layout.listrow_big_button, table.recyclerView, false));
        mode = ID;
        View rootView = this.itemView;
        switch (ID) {
            case 1 : {
                actionView = rootView.findViewById(R.id.cellImage);
                labelView = rootView.findViewById(R.id.textLabel);
                // Clearing the row's own listener leaves the image as the only tap target in mode
                // 1.
                rootView.setOnClickListener(null);
                actionView.setOnClickListener(this);
                return;
            }
            default: {
                EditTextWatcher textWatcher = new EditTextWatcher(this, 1);
                actionView = rootView.findViewById(R.id.bigButton);
                actionView.setOnClickListener(this);
                labelView = rootView.findViewById(R.id.textDetail);
                labelView.addTextChangedListener(textWatcher);
            }
        }
    }

    @Override
    public void setEnabledState(boolean setState) {
        switch (mode) {
            case 1 : {ImageView v = (ImageView) actionView; v.setEnabled(setState); break;}
            default : super.setEnabledState(setState);
        }
    }
}
