// Stand-in for Filament's com.google.android.filament.Stream.
package com.google.android.filament;

/** Stand-in for Filament's com.google.android.filament.Stream; the code calls none of its members. */
public class Stream {}
