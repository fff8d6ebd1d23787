// Stand-in for ARCore's com.google.ar.core.ArCoreApk (answers: not supported).
package com.google.ar.core;

import android.content.Context;

/**
 * Stand-in for ARCore's com.google.ar.core.ArCoreApk. There is no AR runtime here, so every device
 * is answered as not capable of AR.
 */
public class ArCoreApk {
    private static final ArCoreApk instance = new ArCoreApk();

    public enum Availability {
        UNSUPPORTED_DEVICE_NOT_CAPABLE(false, false);

        private final boolean transientState;
        private final boolean supported;

        Availability(boolean transientState, boolean supported) {
            this.transientState = transientState;
            this.supported = supported;
        }

        /** True while the check has not settled yet. */
        public boolean isTransient() {
            return transientState;
        }

        public boolean isSupported() {
            return supported;
        }
    }

    public static ArCoreApk getInstance() {
        return instance;
    }

    public Availability checkAvailability(Context context) {
        // The answer is final at once. The real check can first return a transient state while
        // ARCore is still being queried.
        return Availability.UNSUPPORTED_DEVICE_NOT_CAPABLE;
    }
}
