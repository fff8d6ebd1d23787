// Stand-in for google-http-client's GZipEncoding inner stream, under the name the code uses.
package app.streams;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Buffers writes to the wrapped stream; closing it only flushes, so closing the gzip stream on top
 * (which writes the gzip trailer) leaves the caller's stream open.
 */
public final class WrappedOutputStream extends BufferedOutputStream {
    public WrappedOutputStream(OutputStream out) {
        super(out);
    }

    @Override
    public void close() throws IOException {
        try {
            flush();
        } catch (IOException ignored) {
            // The caller's stream may already be closed; its content is complete either way.
        }
    }
}
