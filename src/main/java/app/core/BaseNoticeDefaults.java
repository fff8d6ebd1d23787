/*
 * Defines a zero default constant for DownloadListener subclasses; static setup reads the shared
 * transparent drawable.
 */
package app.core;

import android.graphics.drawable.ColorDrawable;

public abstract class BaseNoticeDefaults implements DownloadListener {
    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
        ColorDrawable transparentDrawable = AppManager.transparentDrawable;
    }
}
