// Stand-in for Play Core in-app updates' AppUpdateManager (made by AppUpdateManagerFactory.create).
package update;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/** No app store can be asked here, so every check answers that no update is available. */
public final class AppUpdateManager {
    private AppUpdateManager() {
    }

    public static AppUpdateManager create(Context context) {
        return new AppUpdateManager();
    }

    public Task<AppUpdateInfo> getAppUpdateInfo() {
        return Tasks.forResult(new AppUpdateInfo(1, null));
    }
}
