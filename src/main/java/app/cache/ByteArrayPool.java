/*
 * Keeps released byte arrays for reuse within a total byte budget. release files each array in a
 * length-sorted list and in a first-in list. acquire takes the smallest array that fits from the
 * sorted list, and trim evicts the oldest arrays until the total fits the budget. Each method is
 * synchronized on the pool.
 */
package app.cache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class ByteArrayPool {

  protected static final Comparator<byte[]> lengthComparator = new Comparator<byte[]>() {

    @Override
    public int compare(byte[] lhs, byte[] rhs) {

      return lhs.length - rhs.length;
    }
  };
  private final List<byte[]> insertionOrder = new LinkedList<>();
  private final List<byte[]> sortedBuffers = new ArrayList<>(64);
  private final int maxSize;
  private int totalSize = 0;

  public ByteArrayPool(int maxSize) {

    this.maxSize = maxSize;
  }

  public synchronized byte[] acquire(int size) {

    for (int i = 0; i < sortedBuffers.size(); i++) {
      byte[] buf = sortedBuffers.get(i);
      // This is the first fit in ascending order, so the result is the smallest pooled array of at
      // least size bytes, possibly longer than asked.
      if (buf.length >= size) {
        totalSize -= buf.length;
        sortedBuffers.remove(i);
        insertionOrder.remove(buf);
        return buf;
      }
    }
    return new byte[size];
  }

  public synchronized void release(byte[] buf) {

    // An array longer than maxSize could never fit the budget by itself, so it is dropped.
    if (buf == null || buf.length > maxSize) {
      return;
    }
    insertionOrder.add(buf);
    // A negative result encodes the insertion point as -(point) - 1; equal lengths insert at the
    // position found.
    int pos = Collections.binarySearch(sortedBuffers, buf, lengthComparator);
    if (pos < 0) {
      pos = -pos - 1;
    }
    sortedBuffers.add(pos, buf);
    totalSize += buf.length;
    trim();
  }

  private synchronized void trim() {

    while (totalSize > maxSize) {
      byte[] buf = insertionOrder.remove(0);
      sortedBuffers.remove(buf);
      totalSize -= buf.length;
    }
  }
}
