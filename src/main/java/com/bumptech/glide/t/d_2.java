package com.bumptech.glide.t;

import com.bumptech.glide.util.Util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Queue;

public class d_2 extends InputStream {
  // Pool of released instances for reuse.
  private static final Queue<d_2> g = Util.createQueue(0);

  // Last exception thrown by the wrapped stream, if any.
  private IOException f;
  // The wrapped stream.
  private InputStream e;

  d_2() { }

  public static d_2 b(InputStream other) {
    d_2 result;
    synchronized (g) {
      result = g.poll();
    }
    if (result == null) {
      result = new d_2();
    }

    result.a(other);
    return result;
  }

  void a(InputStream other) {
    e = other;
  }

  @Override
  public int available() throws IOException {
    return e.available();
  }

  /**
   * Returns this instance to the shared pool; do not use it afterwards, since the wrapped stream
   * is cleared.
   */
  public void c() {
    f = null;
    e = null;
    synchronized (g) {
      g.offer(this);
    }
  }

  @Override
  public void close() throws IOException {
    e.close();
  }

  @Override
  public void mark(int readlimit) {
    e.mark(readlimit);
  }

  @Override
  public boolean markSupported() {
    return e.markSupported();
  }

  @Override
  public int read(byte[] buffer) {
    // IOException is stored, not thrown, so -1 can mean end of stream or failure; check b() to
    // tell them apart.
    int result = -1;
    try {
      result = e.read(buffer);
    } catch (IOException ex) {
      f = ex;
    }

    return result;
  }

  @Override
  public synchronized void reset() throws IOException {
    e.reset();
  }

  @Override
  public long skip(long byteCount) {
    // On failure 0 is returned and the exception is kept for b().
    long result = 0;
    try {
      result = e.skip(byteCount);
    } catch (IOException ex) {
      f = ex;
    }

    return result;
  }

  @Override
  public int read(byte[] buffer, int offset, int byteCount) {
    int result = -1;
    try {
      result = e.read(buffer, offset, byteCount);
    } catch (IOException ex) {
      f = ex;
    }
    return result;
  }

  @Override
  public int read() {
    int result = -1;
    try {
      result = e.read();
    } catch (IOException ex) {
      f = ex;
    }

    return result;
  }

  /**
   * Only c() clears the recorded exception; later successful reads leave it set.
   */
  public IOException b() {
    return f;
  }
}
