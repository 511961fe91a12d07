/*
 * String checks and formatting for addresses, built on two precompiled patterns that must match
 * the whole string.
 */
package com.alibaba.cg.ott.joystick.commonutil;

import java.util.regex.Pattern;

public class StrUtil {

    /**
     * Six hex pairs of either case joined by colons; dashes or any other separator fail.
     */
    private static final Pattern MAC_PATTERN = Pattern.compile("([A-Fa-f\\d]{2}:){5}[A-Fa-f\\d]{2}");
    private static final Pattern IPV4_PATTERN = Pattern.compile("((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)");

    /**
     * Non-null and not empty.
     */
    public static boolean isValidStr(String str) {
        return null != str && str.length() > 0;
    }

    public static boolean isValidCharSequence(CharSequence str) {
        // Applies the same rule as isValidStr to any CharSequence.
        return null != str && str.length() > 0;
    }

    /**
     * Hardware address bytes as lower-case hex pairs joined by ':', e.g. "0a:1b:2c:3d:4e:5f"; ""
     * for null.
     */
    public static String formatMacAddress(byte[] mac) {
        StringBuilder sb = new StringBuilder();
        if (null != mac) {
            for (byte b : mac) {
                if (sb.length() > 0) {
                    sb.append(':');
                }
                // Masking maps each byte to 0..255, so byte -1 becomes 255 and prints as ff.
                sb.append(String.format("%02x", b & 0xff));
            }
        }
        return sb.toString();
    }

    public static boolean isValidMacAddress(String mac) {
        return isValidStr(mac) && MAC_PATTERN.matcher(mac).matches();
    }

    /**
     * Dotted decimal with four parts of 0..255, e.g. "192.168.1.2".
     */
    public static boolean isIPv4Address(String ip) {
        return isValidStr(ip) && IPV4_PATTERN.matcher(ip).matches();
    }
}
