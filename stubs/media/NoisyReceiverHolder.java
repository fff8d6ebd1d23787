// Stand-in for androidx.media3.exoplayer.AudioBecomingNoisyManager (media3), under the name that the code uses.
package media;

/** Holds the receiver for "audio becoming noisy" while it is registered on context. */
public class NoisyReceiverHolder {
    public Object context;
    public Object receiver;
    public boolean registered;
}
