// Stand-in for com.google.android.material.button.MaterialButton (Material Components).
package com.google.android.material.button;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/** A platform Button. */
public class MaterialButton extends Button {
    public MaterialButton(Context context) {
        super(context);
    }

    public MaterialButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The step that the button posts to itself (merged TaskRunner case 1); the name is the
     * obfuscated one, as the real name cannot be seen from the caller. It brings the drawn state
     * up to date.
     */
    public static void a(MaterialButton button) {
        button.refreshDrawableState();
    }
}
