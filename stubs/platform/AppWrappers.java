// Stand-in for Play services' Wrappers/PackageManagerWrapper, under the name the code uses.
package platform;

import android.content.Context;

/** Package manager queries about the app. */
public final class AppWrappers {
    private final Context context;

    private AppWrappers(Context context) {
        this.context = context;
    }

    public static AppWrappers forContext(Context context) {
        return new AppWrappers(context);
    }

    public boolean isCallerInstantApp() {
        return context.getPackageManager().isInstantApp();
    }
}
