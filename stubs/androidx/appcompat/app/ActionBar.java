// Stand-in for androidx.appcompat.app.ActionBar.
package androidx.appcompat.app;

import android.graphics.drawable.Drawable;

/**
 * The support action bar of an AppCompatActivity: it hands every call on to the platform action
 * bar that the activity made from its toolbar.
 */
public class ActionBar {
    private final android.app.ActionBar bar;

    /**
     * In AppCompat this class is abstract, and setSupportActionBar wraps the toolbar in its own
     * ToolbarActionBar rather than the platform bar.
     */
    ActionBar(android.app.ActionBar bar) {
        this.bar = bar;
    }

    public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
        bar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    public void setDisplayShowHomeEnabled(boolean showHome) {
        bar.setDisplayShowHomeEnabled(showHome);
    }

    public void setDisplayShowTitleEnabled(boolean showTitle) {
        bar.setDisplayShowTitleEnabled(showTitle);
    }

    public void setDisplayUseLogoEnabled(boolean useLogo) {
        bar.setDisplayUseLogoEnabled(useLogo);
    }

    public void setHomeButtonEnabled(boolean enabled) {
        bar.setHomeButtonEnabled(enabled);
    }

    /** 0 goes back to the default up arrow. */
    public void setHomeAsUpIndicator(int resId) {
        bar.setHomeAsUpIndicator(resId);
    }

    public void setHomeAsUpIndicator(Drawable indicator) {
        bar.setHomeAsUpIndicator(indicator);
    }

    public void setIcon(int resId) {
        bar.setIcon(resId);
    }

    public void setLogo(Drawable logo) {
        bar.setLogo(logo);
    }

    public void setTitle(CharSequence title) {
        bar.setTitle(title);
    }
}
