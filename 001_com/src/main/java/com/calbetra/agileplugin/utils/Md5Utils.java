/*
 * Streams a file through MD5 in 8 KB chunks and returns the digest as 32 lowercase hex characters.
 */
package com.calbetra.agileplugin.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {

    /**
     * The file's MD5 as lowercase hex.
     */
    public static String getMD5(File file) throws IOException {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // A platform without MD5 is reported as an IOException, so callers handle a single
            // checked exception type.
            throw new IOException(e);
        }
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                digest.update(buffer, 0, read);
            }
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : digest.digest()) {
            // The mask turns negative bytes into 0 to 255, and %02x pads to two digits, so byte
            // 0x0a becomes "0a".
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
