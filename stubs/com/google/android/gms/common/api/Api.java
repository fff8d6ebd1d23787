// Stand-in for Google Play services: com.google.android.gms.common.api.Api.
package com.google.android.gms.common.api;

/** A Google Play services API; its Client is the connection to the service. */
public final class Api {
    private Api() {
    }

    /** The connection of an API client to Google Play services. */
    public interface Client {
        void disconnect(String reason);
    }
}
