// Stand-in for Filament's com.google.android.filament.LightManager.
package com.google.android.filament;

/**
 * Stand-in for Filament's com.google.android.filament.LightManager, with the light builder the 3D
 * map uses for its sun.
 */
public class LightManager {
    public enum Type {
        SUN
    }

    public static class Builder {
        private final Type type;
        private float intensity;
        private final float[] direction = {0.0f, 0.0f, -1.0f};
        private boolean castShadows;

        public Builder(Type type) {
            this.type = type;
        }

        public Builder intensity(float intensity) {
            this.intensity = intensity;
            return this;
        }

        public Builder direction(float x, float y, float z) {
            direction[0] = x;
            direction[1] = y;
            direction[2] = z;
            return this;
        }

        public Builder castShadows(boolean castShadows) {
            this.castShadows = castShadows;
            return this;
        }
    }
}
