// Stand-in for Phenix's byte-array pool: read buffers are taken from it and given back, so that
// loading many images does not allocate a buffer each time.
package com.taobao.phenix.bytes;

import java.util.ArrayDeque;

public class BytesPool {
    private static final int BUFFER_SIZE = 16 * 1024;
    private final ArrayDeque<byte[]> free = new ArrayDeque<>();
    private final int maxKept;

    public BytesPool(int maxKept) {
        this.maxKept = maxKept;
    }

    public synchronized byte[] offer() {
        byte[] buffer = free.poll();
        return buffer != null ? buffer : new byte[BUFFER_SIZE];
    }

    public synchronized void release(byte[] buffer) {
        if (buffer != null && buffer.length == BUFFER_SIZE && free.size() < maxKept) {
            free.push(buffer);
        }
    }
}
