/*
 * Holds a latitude and longitude pair as public double fields.
 */
package app.core;

import json.ConfigBytes;

public final class GeoPoint extends ConfigBytes {
    public double latitude;
    public double longitude;
}
