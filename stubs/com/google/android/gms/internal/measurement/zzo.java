// Stand-in for a Play services measurement settings lookup interface, under the name the code uses.
package com.google.android.gms.internal.measurement;

/** zza gives the setting under key, or null. */
public interface zzo {
    String zza(String key);
}
