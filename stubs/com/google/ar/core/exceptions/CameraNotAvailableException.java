// Stand-in for ARCore's CameraNotAvailableException.
package com.google.ar.core.exceptions;

/**
 * Stand-in for ARCore's com.google.ar.core.exceptions.CameraNotAvailableException, which resuming a
 * SceneView may throw.
 */
public class CameraNotAvailableException extends Exception {}
