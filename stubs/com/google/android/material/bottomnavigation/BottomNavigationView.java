// Stand-in for com.google.android.material.bottomnavigation.BottomNavigationView (Material Components).
package com.google.android.material.bottomnavigation;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.navigation.NavigationBarView;

/** The navigation bar at the foot of the screen; all its behaviour is NavigationBarView's. */
public class BottomNavigationView extends NavigationBarView {
    public BottomNavigationView(Context context) {
        super(context);
    }

    public BottomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
