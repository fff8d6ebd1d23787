// Stand-in for androidx.core's ShortcutInfoCompat.Api33Impl, under the name that the code uses.
package shortcuts;

import android.content.pm.ShortcutInfo;

public final class ShortcutApi33 {
    private ShortcutApi33() {
    }

    /** The shortcut shows on every surface (API 33 and later). */
    public static void apply(ShortcutInfo.Builder builder) {
        // Always 0 here, whereas the library passes the shortcut's own excluded surfaces.
        builder.setExcludedFromSurfaces(0);
    }
}
