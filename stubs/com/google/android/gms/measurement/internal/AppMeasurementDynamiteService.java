// Stand-in for Play services' AppMeasurementDynamiteService.
package com.google.android.gms.measurement.internal;

import measurement.ReceiverService;

/** The measurement service entry point; a is its runtime, null until measurement starts. */
public class AppMeasurementDynamiteService {
    public ReceiverService a;
}
