// Stand-in for com.google.android.material.textfield.EndCompoundLayout (Material Components).
package com.google.android.material.textfield;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;

/** The end part of a TextInputLayout; its icon is the one a tap toggles. */
public class EndCompoundLayout {
    public final View endIconView;

    EndCompoundLayout(Context context) {
        endIconView = new ImageButton(context);
    }
}
