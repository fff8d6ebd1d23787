// Stand-in for the device-id listener of androidx.media3.exoplayer.ExoPlayerImpl (media3), under the obfuscated name that the code uses.
package i2;

import java.util.function.IntConsumer;

/** Told when the context's device changes; the stand-in has no audio session to move. */
public class y_2 implements IntConsumer {
    @Override
    public void accept(int deviceId) {
    }
}
