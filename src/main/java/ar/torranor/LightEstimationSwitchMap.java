/*
 * Maps each ARCore light estimation mode ordinal to a switch case number; other modes stay 0.
 */
package ar.torranor;

import com.google.ar.core.Config;

public abstract class LightEstimationSwitchMap {
    public static final int[] $SwitchMap$com$google$ar$core$Config$LightEstimationMode;

    static {
        int[] map = new int[Config.LightEstimationMode.values().length];
        try {
            // Skipped if DISABLED is absent at runtime, leaving its slot 0.
            map[Config.LightEstimationMode.DISABLED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$com$google$ar$core$Config$LightEstimationMode = map;
    }
}
