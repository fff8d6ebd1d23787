// Stand-in for OpenCensus' trace configuration base (extended by sampling.SamplingConfig) and
// androidx.core's TypefaceCompatUtil.mmap (EmojiCompat's font file), which R8 merged under the name
// that the code uses.
package config;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

public abstract class BaseConfig {
    /** The file behind uri mapped read-only, or null when it cannot be opened. */
    public static MappedByteBuffer mapFile(Context context, Uri uri) {
        // Passes no cancellation signal; TypefaceCompatUtil.mmap forwards its caller's, so that
        // open can be cancelled.
        try (ParcelFileDescriptor descriptor = context.getContentResolver().openFileDescriptor(uri, "r", null)) {
            if (descriptor == null) return null;
            try (FileInputStream in = new FileInputStream(descriptor.getFileDescriptor())) {
                FileChannel channel = in.getChannel();
                return channel.map(FileChannel.MapMode.READ_ONLY, 0, channel.size());
            }
        } catch (IOException e) {
            return null;
        }
    }
}
