// Stand-in for the device-id listener registration of androidx.media3.exoplayer.ExoPlayerImpl (media3), under the obfuscated name that the code uses.
package ag;

/** b is a WeakReference to the context, c the registered i2.y_2. */
public class i_2 {
    public Object b;
    public Object c;
}
