// Stand-in for Google Play services' sign-in connection listener of the API manager, under the obfuscated name the code uses.
package com.google.android.gms.common.api.internal;

/** Tells its connection when sign-in is required. */
public final class u0_2 {
    public f0_2 k;
}
