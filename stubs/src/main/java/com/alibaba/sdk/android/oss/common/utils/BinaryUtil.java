// Stand-in for the Aliyun OSS SDK's digest helpers: MD5 of a file's content as hex, and the
// CRC-64 (ECMA-182 polynomial, reflected, as OSS reports in x-oss-hash-crc64ecma).
package com.alibaba.sdk.android.oss.common.utils;

import com.taobao.downloader.util.Md5Util;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

public final class BinaryUtil {
    private BinaryUtil() {
    }

    public static String calculateMd5Str(String filePath) throws IOException {
        return Md5Util.computeMD5(Files.readAllBytes(Paths.get(filePath)));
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
