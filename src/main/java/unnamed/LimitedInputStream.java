/*
 * Wraps another stream and forwards every read, skip, mark, reset and close to it unchanged. Its
 * only behaviour of its own is available(), which reports the fixed limit given at construction.
 * Reads are not cut off at that limit.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public class LimitedInputStream extends InputStream {

    /**
     * Value returned by available(); no other method here reads it.
     */
    public final int limit;
    public final InputStream source;

    public LimitedInputStream(InputStream source, int limit) {
        this.source = source;
        this.limit = limit;
    }

    @Override
    public int available() {
        return limit; // always the fixed length, not the bytes left
    }

    @Override
    public void close() throws IOException {
        source.close();
    }

    @Override
    public void mark(int readlimit) {
        source.mark(readlimit);
    }

    @Override
    public boolean markSupported() {
        return source.markSupported();
    }

    @Override
    public int read() throws IOException {
        return source.read();
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        // Forwards bulk reads directly, so the source's own bulk read is used rather than
        // InputStream's byte-by-byte default.
        return source.read(buffer);
    }

    @Override
    public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
        return source.read(buffer, byteOffset, byteCount);
    }

    @Override
    public void reset() throws IOException {
        source.reset();
    }

    @Override
    public long skip(long n) throws IOException {
        return source.skip(n);
    }
}
