// Stand-in for ARCore's com.google.ar.core.Config.
package com.google.ar.core;

/**
 * Stand-in for ARCore's com.google.ar.core.Config, with the light estimation modes that
 * ar.torranor.LightEstimationSwitchMap reads.
 */
public class Config {
    public enum LightEstimationMode {
        DISABLED
    }
}
