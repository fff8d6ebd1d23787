// Stand-in for the Play Store install referrer service interface, under the name the code uses.
package com.google.android.gms.internal.measurement;

import android.os.Bundle;
import android.os.RemoteException;

/** zze asks for the install referrer of the package named in the request. */
public interface zzbq {
    Bundle zze(Bundle request) throws RemoteException;
}
