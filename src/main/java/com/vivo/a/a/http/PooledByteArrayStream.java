/*
 * A ByteArrayOutputStream whose backing array is borrowed from a shared ByteArrayPool and given
 * back to it, so buffers can be reused across streams. The pool keeps returned arrays both in
 * return order and sorted by size. It hands out the smallest array that fits and evicts the oldest
 * once their total passes maxSize.
 */
package com.vivo.a.a.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class PooledByteArrayStream extends ByteArrayOutputStream {
    private final ByteArrayPool pool;

    /**
     * Grows ahead of super.write so ByteArrayOutputStream never grows buf itself. For example, buf
     * 256 with count 250 and a 10-byte write needs 260, so an array of at least 520 comes from the
     * pool, the 250 bytes are copied, and the old array goes back.
     */
    private void ensureCapacity(int count) {
        int required = this.count + count;
        if (required <= buf.length) {
            return;
        }

        byte[] newBuf = pool.getBuf(required * 2);
        System.arraycopy(buf, 0, newBuf, 0, this.count);
        pool.returnBuf(buf);
        buf = newBuf;
    }

    @Override
    public void close() throws IOException {
        pool.returnBuf(buf);
        // Nulling buf makes a later finalize pass null, which returnBuf ignores, so the array is
        // not returned twice.
        buf = null;
        super.close();
    }

    @Override
    protected void finalize() {
        pool.returnBuf(buf);
    }

    @Override
    public synchronized void write(byte[] buffer, int offset, int len) {
        ensureCapacity(len);
        super.write(buffer, offset, len);
    }

    public static class ByteArrayPool {
        protected static final Comparator<byte[]> SIZE_COMPARATOR = new Comparator<byte[]>() {
            // 从小到大
            @Override
            public int compare(byte[] lhs, byte[] rhs) {
                return (lhs.length - rhs.length);
            }
        };

        private final List<byte[]> lruList = new ArrayList<byte[]>();

        private final List<byte[]> sizeList = new ArrayList<byte[]>(32);

        private int currentSize = 0;

        private final int maxSize;

        public ByteArrayPool(int maxSize) {
            this.maxSize = maxSize;
        }

        public synchronized byte[] getBuf(int length) {
            for (int i = 0; i < sizeList.size(); i++) {
                byte[] buf = sizeList.get(i);
                // Sizes ascend, so the first fit is the smallest array of at least length, which
                // may be larger; with no fit, a new array of exactly length is made.
                if (buf.length >= length) {
                    currentSize -= buf.length;
                    sizeList.remove(i);
                    lruList.remove(buf);
                    return buf;
                }
            }
            return new byte[length];
        }

        public synchronized void returnBuf(byte[] buf) {
            // Null arrays and those larger than maxSize are dropped rather than pooled.
            if (buf == null || buf.length > maxSize) {
                return;
            }
            lruList.add(buf);
            int pos = Collections.binarySearch(sizeList, buf, SIZE_COMPARATOR);
            if (pos < 0) {
                pos = -pos - 1;
            }
            sizeList.add(pos, buf);
            currentSize += buf.length;
            trim();
        }

        private synchronized void trim() {
            // Evicts oldest first. For example, with maxSize 1024 and a 600-byte array held,
            // returning a 512-byte one makes 1112, so the 600-byte array is removed.
            while (currentSize > maxSize) {
                byte[] buf = lruList.remove(0);
                sizeList.remove(buf);
                currentSize -= buf.length;
            }
        }
    }

    public PooledByteArrayStream(ByteArrayPool pool, int size) {
        this.pool = pool;
        // Starts with at least 256 bytes even when a smaller size is asked for.
        buf = pool.getBuf(Math.max(size, 256));
    }

    @Override
    public synchronized void write(int oneByte) {
        ensureCapacity(1);
        super.write(oneByte);
    }

}
