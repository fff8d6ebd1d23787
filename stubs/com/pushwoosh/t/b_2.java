// Stand-in for an obfuscated Pushwoosh window styler, under the name the code uses.
package com.pushwoosh.t;

import android.view.Window;

import styles.WindowStyle;

/**
 * Stand-in for Pushwoosh's obfuscated com.pushwoosh.t.b_2, which the merged app.tasks.DispatchTask
 * (kind 3) calls to style the window of a rich-media page. The stand-in shows no rich media, so
 * the window is left as it is.
 */
public final class b_2 {
    private b_2() {}

    public static void a(Window window, WindowStyle style) {}
}
