// Stand-in for Google auth's zzk (a call run on the bound auth service), under the name the code uses.
package app.auth;

import android.os.IBinder;

/** Work done against the binder of the Google auth service. */
public interface BinderTask {
    Object execute(IBinder binder) throws Exception;
}
