// Stand-in for Google Play services location's parcelable Geofence (zzek).
package com.google.android.gms.internal.location;

import android.os.Parcel;
import android.os.Parcelable;

import v7.j;

/** A circular geofence as it travels in the geofence broadcast, as parceled bytes. */
public final class zzek implements j, Parcelable {
    public static final Parcelable.Creator<zzek> CREATOR = new Parcelable.Creator<zzek>() {
        @Override
        public zzek createFromParcel(Parcel in) {
            return new zzek(in.readString(), in.readInt(), in.readDouble(), in.readDouble(), in.readFloat(), in.readLong(), in.readInt());
        }

        @Override
        public zzek[] newArray(int size) {
            return new zzek[size];
        }
    };

    private final String requestId;
    private final int transitionTypes;
    private final double latitude;
    private final double longitude;
    private final float radius;
    private final long expirationDuration;
    private final int responsivenessMillis;

    public zzek(String requestId, int transitionTypes, double latitude, double longitude, float radius, long expirationDuration, int responsivenessMillis) {
        this.requestId = requestId;
        this.transitionTypes = transitionTypes;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.expirationDuration = expirationDuration;
        this.responsivenessMillis = responsivenessMillis;
    }

    @Override
    public String getRequestId() {
        return requestId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Fields are written in a fixed order with plain Parcel calls, not Play services'
        // SafeParcel headers. That order must match createFromParcel field for field.
        out.writeString(requestId);
        out.writeInt(transitionTypes);
        out.writeDouble(latitude);
        out.writeDouble(longitude);
        out.writeFloat(radius);
        out.writeLong(expirationDuration);
        out.writeInt(responsivenessMillis);
    }
}
