/*
 * A bounded big-endian cursor over the window [start, end) of a byte array. Every read and write
 * checks the remaining room first and throws DNSException rather than an array index error.
 * Callers such as DNSAnswer save position(), read ahead and restore it. writeName and
 * nameByteLength agree on how a dotted name becomes labels. readName follows compression pointers,
 * and leaves the cursor where the record continues, not where the name's bytes end.
 */
package com.alibaba.cg.ott.joystick.client.devmgr.biz.mnds;

import java.nio.charset.StandardCharsets;

/**
 * Big-endian reader and writer over a DNS message. Names are written as length-prefixed labels
 * ending in a zero byte, and read following compression pointers, labels joined by '.'.
 */
public class DNSBuffer {

    /**
     * The array is held as given, not copied, so writes show up in the caller's array.
     */
    public byte[] bytes;
    /**
     * Compression pointers in readName are offsets from start, not from index 0 of bytes.
     */
    private final int start;
    private final int end;
    private int pos;

    public DNSBuffer(int size) {
        bytes = new byte[size];
        start = 0;
        end = size;
        pos = 0;
    }

    public DNSBuffer(byte[] data, int offset, int length) {
        bytes = data;
        start = offset;
        end = offset + length;
        pos = offset;
    }

    /**
     * The negative check also catches a negative length computed from bad input.
     */
    public void checkRemaining(int size) {
        if (size < 0 || pos + size > end) {
            throw new DNSException("need " + size + " bytes, " + (end - pos) + " left");
        }
    }

    public void writeShort(int val) {
        checkRemaining(2);
        // Only the low 16 bits are written: writeShort(0x12345) emits 0x23 0x45.
        bytes[pos++] = (byte) (val >> 8);
        bytes[pos++] = (byte) val;
    }

    public short readShort() {
        checkRemaining(2);
        // Returns a signed short; callers mask with 0xffff to read unsigned fields.
        short val = (short) (((bytes[pos] & 0xff) << 8) | (bytes[pos + 1] & 0xff));
        pos += 2;
        return val;
    }

    public int readInt() {
        // Each half is masked so the low short's sign bit cannot spread into the high half: 0x0001
        // then 0xFFFF gives 131071.
        return ((readShort() & 0xffff) << 16) | (readShort() & 0xffff);
    }

    public byte[] readBytes(int len) {
        checkRemaining(len);
        byte[] val = new byte[len];
        System.arraycopy(bytes, pos, val, 0, len);
        pos += len;
        return val;
    }

    public void writeBytes(byte[] val) {
        checkRemaining(val.length);
        System.arraycopy(val, 0, bytes, pos, val.length);
        pos += val.length;
    }

    public int position() {
        return pos;
    }

    public void position(int newPos) {
        // Equal to end is allowed, meaning nothing is left to read.
        if (newPos < start || newPos > end) {
            throw new DNSException("position out of range: " + newPos);
        }
        pos = newPos;
    }

    /**
     * Bytes of the labels with their length bytes, without the final zero byte.
     */
    public static int nameByteLength(String name) {
        int len = 0;
        // Empty labels are skipped, so "_tcp.local." counts 5 + 6 = 11 bytes, just as writeName
        // writes them.
        for (String label : name.split("\\.")) {
            if (!label.isEmpty()) {
                len += 1 + label.getBytes(StandardCharsets.UTF_8).length;
            }
        }
        return len;
    }

    public void writeName(String name) {
        for (String label : name.split("\\.")) {
            byte[] b = label.getBytes(StandardCharsets.UTF_8);
            // 63 is the largest length, since a length byte with both top bits set marks a
            // pointer.
            if (b.length > 63) {
                throw new DNSException("label too long: " + label);
            }
            if (b.length > 0) {
                checkRemaining(1 + b.length);
                bytes[pos++] = (byte) b.length;
                writeBytes(b);
            }
        }
        // Closing zero byte: an empty name writes only this one byte.
        checkRemaining(1);
        bytes[pos++] = 0;
    }

    public String readName() {
        StringBuilder name = new StringBuilder();
        // Walks with cur so that pos can be set once, at the end.
        int cur = pos;
        int resume = -1;
        for (int jumps = 0; ; ) {
            if (cur < start || cur >= end) {
                throw new DNSException("name runs past the message");
            }
            int len = bytes[cur] & 0xff;
            if (0 == len) {
                cur++;
                break;
            }
            // Both top bits set: the other 6 bits and the next byte form a 14-bit offset, e.g. C0
            // 0C jumps to start + 12.
            if (0xc0 == (len & 0xc0)) {
                // At most 16 jumps, so a pointer loop ends in DNSException rather than running
                // forever.
                if (cur + 1 >= end || ++jumps > 16) {
                    throw new DNSException("bad name pointer");
                }
                // Only the first pointer sets where the caller resumes; later jumps change only
                // where labels are read.
                if (resume < 0) {
                    resume = cur + 2;
                }
                cur = start + (((len & 0x3f) << 8) | (bytes[cur + 1] & 0xff));
                continue;
            }
            if (cur + 1 + len > end) {
                throw new DNSException("label runs past the message");
            }
            // The dot goes only between labels, so a name that is a single zero byte reads as "".
            if (name.length() > 0) {
                name.append('.');
            }
            name.append(new String(bytes, cur + 1, len, StandardCharsets.UTF_8));
            cur += 1 + len;
        }
        // After a pointer, the caller resumes 2 bytes past it; otherwise it resumes past the
        // closing zero byte.
        pos = resume >= 0 ? resume : cur;
        return name.toString();
    }
}
