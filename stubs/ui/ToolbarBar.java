// Stand-in for ui.ToolbarBar, appcompat's ToolbarActionBar under another name.
package ui;

import android.view.Menu;
import android.view.Window;

/**
 * The action bar of a support toolbar, as the merged runnable z_2 (kind 9) uses it to rebuild the
 * options menu. Nothing makes one here: AppCompatActivity uses the platform action bar.
 */
public abstract class ToolbarBar {
    public Window.Callback windowCallback;

    public abstract Menu getMenu();
}
