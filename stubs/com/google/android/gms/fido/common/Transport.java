// Stand-in for Google Play services FIDO: com.google.android.gms.fido.common.Transport.
package com.google.android.gms.fido.common;

import android.os.Parcelable;

/** How an authenticator is reached, parcelled as its WebAuthn name. */
public enum Transport {
    BLUETOOTH_CLASSIC("bt"),
    BLUETOOTH_LOW_ENERGY("ble"),
    NFC("nfc"),
    USB("usb"),
    INTERNAL("internal"),
    HYBRID("cable");

    /** Read by the app's merged creator, kind 7 (app.state.ParcelableCreator). */
    public static final Parcelable.Creator<Transport> CREATOR = creator();

    private final String value;

    Transport(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }

    /** The creator is the app's merged class, so it is found by name when first used. */
    @SuppressWarnings("unchecked")
    private static Parcelable.Creator<Transport> creator() {
        return new Parcelable.Creator<Transport>() {
            private Parcelable.Creator<Object> delegate;

            private synchronized Parcelable.Creator<Object> delegate() {
                if (delegate == null) {
                    try {
                        delegate = (Parcelable.Creator<Object>) Class.forName("app.state.ParcelableCreator").getConstructor(int.class).newInstance(7);
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException(e);
                    }
                }
                return delegate;
            }

            @Override
            public Transport createFromParcel(android.os.Parcel source) {
                return (Transport) delegate().createFromParcel(source);
            }

            @Override
            public Transport[] newArray(int size) {
                return new Transport[size];
            }
        };
    }
}
