// Stand-in for the downloader SDK's MD5 helper: lowercase hex MD5 of a string's UTF-8 bytes, or of
// bytes (the other stand-ins and servers take their MD5s from here).
package com.taobao.downloader.util;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5Util {
    private Md5Util() {
    }

    public static String computeMD5(String text) {
        return computeMD5(text.getBytes(StandardCharsets.UTF_8));
    }

    public static String computeMD5(byte[] bytes) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
