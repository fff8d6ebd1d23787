// Stand-in for the Play services measurement event interceptor interface, under the name the code
// uses.
package com.google.android.gms.internal.measurement;

import android.os.Bundle;
import android.os.RemoteException;

/** zze hands a logged event (name, origin, parameters, timestamp) to the app's interceptor. */
public interface zzda {
    void zze(String name, String origin, Bundle extras, long timestamp) throws RemoteException;
}
