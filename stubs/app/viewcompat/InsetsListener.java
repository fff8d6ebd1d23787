// Stand-in for androidx.core.view.OnApplyWindowInsetsListener, under the name that the code uses.
package app.viewcompat;

import android.view.View;

public interface InsetsListener {
    InsetsSnapshot onApplyInsets(View view, InsetsSnapshot insets);
}
