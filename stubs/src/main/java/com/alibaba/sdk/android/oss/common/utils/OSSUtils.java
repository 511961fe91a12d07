// Stand-in for the Aliyun OSS SDK's object key check: 1 to 1023 UTF-8 bytes, not starting with
// '/' or '\', and no line breaks.
package com.alibaba.sdk.android.oss.common.utils;

import java.nio.charset.StandardCharsets;

public final class OSSUtils {
    private OSSUtils() {
    }

    public static boolean validateObjectKey(String objectKey) {
        if (objectKey == null) {
            return false;
        }
        int length = objectKey.getBytes(StandardCharsets.UTF_8).length;
        return length > 0 && length < 1024 && !objectKey.startsWith("/") && !objectKey.startsWith("\\")
                && objectKey.indexOf('\r') < 0 && objectKey.indexOf('\n') < 0;
    }
}
