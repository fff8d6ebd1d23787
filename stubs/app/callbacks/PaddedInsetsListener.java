// Stand-in for Material's ViewUtils.OnApplyWindowInsetsListener, under the name that the code uses.
package app.callbacks;

import android.view.View;

import app.viewcompat.InsetsSnapshot;

public interface PaddedInsetsListener {
    InsetsSnapshot applyInsets(View view, InsetsSnapshot insets, PaddingState initialPadding);
}
