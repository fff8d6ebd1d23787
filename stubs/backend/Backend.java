// Stand-in for Google datatransport's TransportBackend, under the name the code uses.
package backend;

/** A destination that transport events are uploaded to. */
public interface Backend {
}
