// Stand-in for androidx.media3.exoplayer.upstream.Allocator (media3), under the name that the code uses.
package memory;

/** Hands out buffers for loaded media. */
public interface Allocator {
}
