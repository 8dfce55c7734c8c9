/*
 * A ByteArrayOutputStream whose backing array comes from a ByteArrayPool and is returned to it on
 * growth, close or finalization. Each write reserves room first, so the parent class never has to
 * reallocate buf itself.
 */
package app.cache;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class PooledByteArrayOutputStream extends ByteArrayOutputStream {

  private final ByteArrayPool pool;

  public PooledByteArrayOutputStream(ByteArrayPool pool, int size) {

    this.pool = pool;
    buf = pool.acquire(Math.max(size, 256));
  }

  private void ensureCapacity(int count) {

    if (this.count + count <= buf.length) {
      return;
    }

    // Asks for twice the needed length: 200 bytes held plus 100 written requests 600, and the pool
    // may hand back a larger array.
    final byte[] newbuf = pool.acquire((this.count + count) * 2);
    System.arraycopy(buf, 0, newbuf, 0, this.count);
    pool.release(buf);
    buf = newbuf;
  }

  @Override
  public void close() throws IOException {

    pool.release(buf);
    buf = null;
    super.close();
  }

  @SuppressWarnings("all")
  @Override
  public void finalize() {

    pool.release(buf);
  }

  @Override
  public synchronized void write(byte[] b, int off, int len) {

    ensureCapacity(len);
    super.write(b, off, len);
  }

  @Override
  public synchronized void write(int b) {

    ensureCapacity(1);
    super.write(b);
  }
}
