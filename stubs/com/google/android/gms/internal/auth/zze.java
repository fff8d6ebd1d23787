// Stand-in for Google auth's binder interface to the auth service (zze).
package com.google.android.gms.internal.auth;

import android.os.Bundle;
import android.os.IBinder;

/** Calls on the Google auth service. Google Play services are not here, so no service answers. */
public final class zze {
    private zze() {
    }

    public static zze zzb(IBinder binder) {
        return new zze();
    }

    /** The service's answer to a request, or null when it could not answer (always, here). */
    public Bundle zzd(String account, Bundle options) {
        return null;
    }
}
