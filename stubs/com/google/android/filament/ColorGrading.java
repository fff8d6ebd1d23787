// Stand-in for Filament's com.google.android.filament.ColorGrading.
package com.google.android.filament;

/**
 * Stand-in for Filament's com.google.android.filament.ColorGrading: the contrast and tone mapping
 * of a view.
 */
public class ColorGrading {
    public enum ToneMapping {
        LINEAR
    }

    private final float contrast;
    private final ToneMapping toneMapping;

    private ColorGrading(float contrast, ToneMapping toneMapping) {
        this.contrast = contrast;
        this.toneMapping = toneMapping;
    }

    public static class Builder {
        private float contrast = 1.0f;
        private ToneMapping toneMapping = ToneMapping.LINEAR;

        public Builder contrast(float contrast) {
            this.contrast = contrast;
            return this;
        }

        public Builder toneMapping(ToneMapping toneMapping) {
            this.toneMapping = toneMapping;
            return this;
        }

        public ColorGrading build(Engine engine) {
            // The engine is ignored and no native object is made, unlike Filament, where build
            // creates the grading inside that engine.
            return new ColorGrading(contrast, toneMapping);
        }
    }
}
