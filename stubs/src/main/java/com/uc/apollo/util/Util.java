// Stand-in for the UC media SDK's utilities: the UPnP time format "H+:MM:SS[.F]" to seconds.
package com.uc.apollo.util;

public class Util {

    /** Whole seconds of "H:MM:SS" (a fraction is dropped), or -1 when the text is no such time. */
    public static int hhmmssToInt(String time) {
        if (time == null) {
            return -1;
        }
        String[] parts = time.trim().split(":");
        if (parts.length != 3) {
            return -1;
        }
        try {
            int seconds = 0;
            for (String part : parts) {
                int dot = part.indexOf('.');
                int value = Integer.parseInt(dot >= 0 ? part.substring(0, dot) : part);
                if (value < 0) {
                    return -1;
                }
                seconds = seconds * 60 + value;
            }
            return seconds;
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
