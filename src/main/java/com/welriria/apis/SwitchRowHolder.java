/*
 * Base for list rows that pair a label with a switch. The row is inflated for the controller's
 * recycler view, and switch changes are routed to this holder's onCheckedChanged, which subclasses
 * supply.
 */
package com.welriria.apis;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.welriria.BULLER.R;

public abstract class SwitchRowHolder extends ItemViewHolder implements CompoundButton.OnCheckedChangeListener {
    public final SwitchCompat toggle;
    public final TextView label;

    public SwitchRowHolder(BaseTableFragment controller) {
        // attachToRoot false leaves adding the row to the RecyclerView, while the parent still
        // supplies the layout params.
        super(controller, controller.vInflater.inflate(R.layout.listrow_switch, controller.recyclerView, false));
        View controlView = super.itemView;
        label = (TextView) controlView.findViewById(R.id.switchText);
        (toggle = (SwitchCompat)controlView.findViewById(R.id.switchButton)).setOnCheckedChangeListener(this);
        setEnabledState(false);
    }
}
