// Stand-in for MediaSourceEventListener.EventDispatcher.ListenerAndHandler (media3), under the name that the code uses.
package app.media.source;

/** A media source event listener with the handler it is called on. */
public class MediaEventListenerHolder {
    public Object handler;
    public Object listener;
}
