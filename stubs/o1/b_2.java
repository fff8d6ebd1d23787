// Stand-in for EmojiCompat's emoji metadata list (MetadataList), under the (obfuscated) name that the code uses.
package o1;

import java.nio.ByteBuffer;

public class b_2 {
    public final ByteBuffer buffer;

    public b_2(ByteBuffer buffer) {
        this.buffer = buffer;
    }
}
