package com.alibaba.cg.ott.joystick.commonutil;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * String coding of the IDC packets: a 4-byte byte count, then that many UTF-8 bytes. A null string
 * is written as an empty one.
 */
public class ByteBufPacketUtil {

    public static int getStringEncodeSize(String str) {
        return 4 + (null == str ? 0 : str.getBytes(StandardCharsets.UTF_8).length);
    }

    public static void encodeStringToByteBuffer(String str, ByteBuffer bf) {
        byte[] bytes = null == str ? new byte[0] : str.getBytes(StandardCharsets.UTF_8);
        bf.putInt(bytes.length);
        bf.put(bytes);
    }

    /**
     * Throws BufferUnderflowException when the count is negative or runs past the buffer.
     */
    public static String decodeStringFromByteBuffer(ByteBuffer bf) {
        int len = bf.getInt();
        if (len < 0 || len > bf.remaining()) {
            throw new BufferUnderflowException();
        }
        byte[] bytes = new byte[len];
        bf.get(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
