/*
 * Pre-draw listener that stretches content to fill its container; the kind code chooses between a
 * HomeView target and a WebListViewController target. Returning false cancels the current frame,
 * so layout can run again with the new scale.
 */
package com.welriria.apis;

import android.view.View;
import android.view.ViewTreeObserver;

import com.welriria.core.HomeView;

public final class PreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    public final Object target;
    public final int kind;

    public PreDrawListener(Object item, int type) {
        this.kind = type;
        this.target = item;
    }

    @Override
    public final boolean onPreDraw() {
        switch (this.kind) {
            case 0: {
                    HomeView item = (HomeView) this.target;
                    if (item.scale <= 1.0f) {
                        int h = ((View) item.getParent()).getHeight();
                        int h2 = item.getHeight();
                        if (h > h2) {
                            // For example, a parent 1200 pixels high and a view 800 high give a
                            // scale of 1.5; once the scale exceeds 1, later passes let drawing go
                            // ahead.
                            item.scale = ((float) h) / ((float) h2);
                            item.requestLayout();
                            return false;
                        }
                    }
                    return true;
                }
            default: {
                    WebListViewController webListViewController = (WebListViewController) this.target;
                    return WebListViewController.getHeightScale(webListViewController) <= 1.0f
                            ? webListViewController.computeHeightScale()
                            : true;
                }
        }
    }
}
