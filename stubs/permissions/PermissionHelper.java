// Stand-in for androidx.core.content.ContextCompat.checkSelfPermission, under the name that the code uses.
package permissions;

import android.content.Context;

public final class PermissionHelper {
    private PermissionHelper() {
    }

    /** PackageManager.PERMISSION_GRANTED (0) when the app holds the permission, else PERMISSION_DENIED (-1). */
    public static int checkPermission(Context context, String permission) {
        // ContextCompat rejects a null permission, but this stub does not.
        return context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid());
    }
}
