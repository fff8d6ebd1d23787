package lazy;

import java.util.Collection;

import markers.Marker;

/**
 * Abstract collection base carrying the marker interface.
 */
public abstract class BaseList implements Collection, Marker {

}
