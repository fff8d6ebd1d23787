// Stand-in for Filament's com.google.android.filament.View.
package com.google.android.filament;

/**
 * Stand-in for Filament's com.google.android.filament.View, with the colour grading the 3D map sets.
 */
public class View {
    private ColorGrading colorGrading;

    public void setColorGrading(ColorGrading colorGrading) {
        this.colorGrading = colorGrading;
    }
}
