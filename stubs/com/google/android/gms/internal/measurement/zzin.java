// Stand-in for a Play services measurement enum (upload eligibility), under the name the code uses.
package com.google.android.gms.internal.measurement;

/** Whether the app may upload measurement data itself. */
public enum zzin {
    CLIENT_UPLOAD_ELIGIBLE
}
