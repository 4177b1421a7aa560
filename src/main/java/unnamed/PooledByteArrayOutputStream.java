package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class PooledByteArrayOutputStream extends ByteArrayOutputStream {
	public final BufferPool pool;

	/**
	 * Creates a new byte array output stream, with a pooled buffer of at least
	 * the specified size, in bytes.
	 * 
	 * @param size
	 *            the initial size.
	 */
	public PooledByteArrayOutputStream(BufferPool pool, int size) {
		this.pool = pool;
		// The buffer comes from the pool and is never smaller than 256 bytes, so a size of 10
		// still gets 256.
		this.buf = pool.obtain(Math.max(size, 256));
	}

	/**
	 * Ensures there is enough space in the buffer for the given number of
	 * additional bytes.
	 */
	public final void ensureCapacity(int capacity) {
		// Can the buffer handle @capacity more bytes, if not expand it
		if (this.count + capacity <= this.buf.length) {
			return;
		}

		// Grows to twice the needed size: count 300 plus 100 more bytes requests 800. The old
		// buffer goes back to the pool only after its bytes are copied.
		byte[] newbuf = pool.obtain((this.count + capacity) * 2);
		System.arraycopy(this.buf, 0, newbuf, 0, this.count);
		pool.recycle(this.buf);
		this.buf = newbuf;
	}

	/**
	 * Returns the buffer to the pool and closes the stream.
	 * 
	 * @throws IOException
	 *             if an error occurs while closing the stream.
	 */
	@Override
	public void close() throws IOException {
		pool.recycle(this.buf);
		this.buf = null;
		super.close();
	}

	@Override
	public void finalize() {
		pool.recycle(this.buf);
	}

	@Override
	public synchronized void write(byte[] buffer, int offset, int len) {
		// Capacity is secured first, so super.write finds enough room in the pooled buffer.
		ensureCapacity(len);
		super.write(buffer, offset, len);
	}

	@Override
	public synchronized void write(int oneByte) {
		ensureCapacity(1);
		super.write(oneByte);
	}
}
