// Stand-in for androidx.core.view.ViewCompat (the code also names it v0.b0_2 and
// viewcompat.ViewHelpers).
package androidx.core.view;

import android.view.View;

import java.util.WeakHashMap;

/** View helpers; on the API levels here each one is the platform View's own member. */
public class ViewCompat {
    /** Animators per view; the merged runnable z_2 (kind 22) reads it. Nothing here fills it. */
    public static WeakHashMap<View, Object> sViewPropertyAnimatorMap;

    public static float getElevation(View view) {
        return view.getElevation();
    }

    public static void setElevation(View view, float elevation) {
        view.setElevation(elevation);
    }
}
