// Stand-in for the measurement event interceptor role, under the name the code uses.
package app.events;

/**
 * Marks an object that measurement hands logged events to. Its dispatch is called on the object
 * itself (MultiModeCallback.dispatchEvent), so the stand-in declares nothing.
 */
public interface EventCallback {
}
