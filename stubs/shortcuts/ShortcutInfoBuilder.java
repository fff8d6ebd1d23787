// Stand-in for androidx.core's ShortcutInfoCompat, under the name that the code uses.
package shortcuts;

import android.content.Context;
import android.content.Intent;

import androidx.core.graphics.drawable.IconCompat;

/** A shortcut as the app describes it, before it is turned into a platform ShortcutInfo. */
public class ShortcutInfoBuilder {
    public Context context;
    public String id;
    public CharSequence label;
    public IconCompat icon;
    public Intent[] intents;
}
