// Stand-in for a Play services measurement flag holder, under the name the code uses.
package com.google.android.gms.internal.measurement;

/** zza() loads the compiled-in measurement flags before they are read; the stand-in has none. */
public final class zzqp {
    private zzqp() {
    }

    public static void zza() {
    }
}
