// Stand-in for androidx.media3.exoplayer.upstream.BandwidthMeter (media3), under the obfuscated name that the code uses.
package w2;

/** Estimates the bandwidth; the player registers its analytics on it. */
public interface d_2 {
}
