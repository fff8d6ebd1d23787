// Stand-in for a library view that refreshes its drawable state later (z_2 kind 17), under the name that the code uses.
package widgets;

import android.content.Context;
import android.view.View;

public class DrawableStateView extends View {
    /** The posted refresh, cleared when it runs. */
    public Runnable pendingUpdate;

    public DrawableStateView(Context context) {
        super(context);
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
    }
}
