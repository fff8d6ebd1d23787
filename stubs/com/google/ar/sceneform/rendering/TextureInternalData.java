// Stand-in for Sceneform's TextureInternalData.
package com.google.ar.sceneform.rendering;

/**
 * Stand-in for Sceneform's TextureInternalData: the reference-counted filament texture of a
 * Sceneform texture (a y_2). No texture is made here.
 */
public class TextureInternalData extends y_2 {}
