// Stand-in for the measurement start-up arguments, under the name the code uses.
package measurement;

import android.os.Bundle;

/** What measurement start-up is given: the dynamite version and the deferred init parameters. */
public final class InitParams {
    public final long dynamiteVersion;
    /** Null when the app started measurement without deferred parameters. */
    public final Deferred initParams;

    public InitParams(long dynamiteVersion, Deferred initParams) {
        this.dynamiteVersion = dynamiteVersion;
        this.initParams = initParams;
    }

    /** Deferred init parameters: zza the SDK version, zzd the extras (may be null). */
    public static final class Deferred {
        public final long zza;
        public final Bundle zzd;

        public Deferred(long zza, Bundle zzd) {
            this.zza = zza;
            this.zzd = zzd;
        }
    }
}
