// Stand-in for DrmSessionEventListener.EventDispatcher.ListenerAndHandler (media3), under the name that the code uses.
package drm;

/** A DRM event listener with the handler it is called on. */
public class DrmEventListenerHolder {
    public Object handler;
    public Object listener;
}
