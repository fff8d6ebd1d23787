// Stand-in for com.google.android.material.textfield.TextInputLayout (Material Components).
package com.google.android.material.textfield;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * A text field's frame. Only the merged library cases touch it: they re-lay out the field and
 * click the end icon.
 */
public class TextInputLayout extends LinearLayout {
    public EditText editText;
    public final EndCompoundLayout endLayout;

    public TextInputLayout(Context context) {
        this(context, null);
    }

    public TextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        endLayout = new EndCompoundLayout(context);
    }
}
