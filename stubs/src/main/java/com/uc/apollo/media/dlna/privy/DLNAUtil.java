// Stand-in for the UC media SDK's DLNA helpers: string checks, and the AVTransport state names a
// renderer reports (PLAYING, PAUSED_PLAYBACK, STOPPED, NO_MEDIA_PRESENT, TRANSITIONING).
package com.uc.apollo.media.dlna.privy;

import com.uc.apollo.media.dlna.DLNADevInfo.State;

public class DLNAUtil {

    public static boolean valid(String s) {
        return s != null && s.length() > 0;
    }

    public static boolean invalid(String s) {
        return !valid(s);
    }

    public static State createState(String transportState) {
        if (transportState == null) {
            return State.UNKNOWN;
        }
        switch (transportState.trim().toUpperCase()) {
            case "PLAYING":
                return State.PLAYING;
            case "PAUSED_PLAYBACK":
            case "PAUSED":
                return State.PAUSED;
            case "STOPPED":
            case "NO_MEDIA_PRESENT":
                return State.STOPPED;
            default:
                return State.UNKNOWN;
        }
    }

    public static String stateToString(State state) {
        switch (state) {
            case PLAYING:
                return "PLAYING";
            case PAUSED:
                return "PAUSED_PLAYBACK";
            case STOPPED:
                return "STOPPED";
            default:
                return "UNKNOWN";
        }
    }

    public static int toInteger(String s, int defaultValue) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }
}
