/*
 * Keeps a bounded pool of reusable byte arrays. put adds a buffer to an insertion-order queue and
 * to a size-sorted list, then evicts the oldest buffers while the pooled total exceeds maxSize.
 * get removes and returns the smallest pooled buffer at least as long as requested, or allocates a
 * new one.
 */
package app.io;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ByteArrayPool {

    protected static final Comparator<byte[]> SIZE_COMPARATOR = new Comparator<byte[]>() {
        @Override
        public int compare(byte[] lhs, byte[] rhs) {
            return lhs.length - rhs.length;
        }
    };

    private final List<byte[]> queue = new ArrayList<>();

    private final List<byte[]> sortedBySize = new ArrayList<>(64);

    private int currentSize = 0;

    private final int maxSize;

    public ByteArrayPool(int maxSize) {
        this.maxSize = maxSize;
    }

    /**
     * Evicts from the head of queue, which holds the oldest puts, until currentSize is at most
     * maxSize.
     */
    private synchronized void trimToSize() {
        while (currentSize > maxSize) {
            byte[] buf = queue.remove(0);
            sortedBySize.remove(buf);
            currentSize -= buf.length;
        }
    }

    /**
     * The returned array may be longer than len, so callers must bound reads and writes by len.
     */
    public synchronized byte[] get(int len) {
        int size = sortedBySize.size();
        for (int i = 0; i < size; i++) {
            byte[] buf = sortedBySize.get(i);
            if (buf.length >= len) {
                currentSize -= buf.length;
                sortedBySize.remove(i);
                queue.remove(buf);
                return buf;
            }
        }
        return new byte[len];
    }

    public synchronized void put(byte[] buf) {
        if (buf == null || buf.length > maxSize) {
            return;
        }
        queue.add(buf);
        int pos = Collections.binarySearch(sortedBySize, buf, SIZE_COMPARATOR);
        if (pos < 0) {
            pos = -pos - 1;
        }
        sortedBySize.add(pos, buf);
        currentSize += buf.length;
        trimToSize();
    }

}
