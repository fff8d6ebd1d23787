// Stand-in for Filament's com.google.android.filament.Texture.
package com.google.android.filament;

/** Stand-in for Filament's com.google.android.filament.Texture; the code calls none of its members. */
public class Texture {}
