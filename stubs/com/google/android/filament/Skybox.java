// Stand-in for Filament's com.google.android.filament.Skybox.
package com.google.android.filament;

/** Stand-in for Filament's Skybox; the code only clears it from the scene (null). */
public class Skybox {}
