// Stand-in for Google Play services' GoogleApiManager client connection, under the obfuscated name the code uses.
package com.google.android.gms.common.api.internal;

import com.google.android.gms.common.api.Api;

import status.ConnectionStatus;

/**
 * One API client's connection inside the API manager. Google Play services are not on this device,
 * so there is never a connection to resume and a failure has nobody to tell.
 */
public final class f0_2 {
    /** The client whose connection this is. */
    public Api.Client b;

    /** Resumes the connection after the manager has been paused; nothing is pending here. */
    public void c() {
    }

    /** Reports that connecting failed with the status. */
    public void f(ConnectionStatus status) {
    }
}
