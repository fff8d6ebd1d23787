// Stand-in for Google Play services: com.google.android.gms.common.api.Scope.
package com.google.android.gms.common.api;

/** An OAuth scope; two scopes are equal when their URIs are. */
public final class Scope {
    private final String scopeUri;

    /** The version number is part of the parcel format in the real library and is not kept here. */
    public Scope(int versionCode, String scopeUri) {
        // A null or empty URI is accepted in this stub, unlike Play services' Scope, which rejects
        // it with IllegalArgumentException.
        this.scopeUri = scopeUri;
    }

    public String getScopeUri() {
        return scopeUri;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Scope && scopeUri.equals(((Scope) o).scopeUri);
    }

    @Override
    public int hashCode() {
        return scopeUri.hashCode();
    }

    @Override
    public String toString() {
        return scopeUri;
    }
}
