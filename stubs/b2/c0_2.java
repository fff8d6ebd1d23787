// Stand-in for androidx.media3.common.MediaItem (media3), under the obfuscated name that the code uses.
package b2;

/** One item to play; the player reads its local configuration (the stream's Uri). */
public final class c0_2 {
    public final String mediaId;
    public final z_2 localConfiguration;

    public c0_2(String mediaId, w_2 clipping, z_2 localConfiguration, y_2 liveConfiguration, f0_2 mediaMetadata, a0_2 requestMetadata) {
        this.mediaId = mediaId;
        // The other arguments are dropped; MediaItem keeps them all.
        this.localConfiguration = localConfiguration;
    }
}
