// Stand-in for the Aliyun OSS SDK's digest helpers: MD5 of a file's content as hex, and the
// CRC-64 (ECMA-182 polynomial, reflected, as OSS reports in x-oss-hash-crc64ecma).
package com.alibaba.sdk.android.oss.common.utils;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class BinaryUtil {
    private BinaryUtil() {
    }

    public static String calculateMd5Str(String filePath) throws IOException {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(Files.readAllBytes(Paths.get(filePath)))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    public static long crc64(long crc, byte[] bytes, int length) {
        crc = ~crc;
        for (int i = 0; i < length; i++) {
            crc ^= bytes[i] & 0xFF;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc >>> 1) ^ (0xC96C5795D7870F42L & -(crc & 1));
            }
        }
        return ~crc;
    }
}
