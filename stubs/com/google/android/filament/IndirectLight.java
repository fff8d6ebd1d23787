// Stand-in for Filament's com.google.android.filament.IndirectLight.
package com.google.android.filament;

/** Stand-in for Filament's IndirectLight; the code only clears it from the scene (null). */
public class IndirectLight {}
