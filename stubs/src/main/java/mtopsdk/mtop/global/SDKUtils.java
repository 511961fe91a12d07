// Stand-in for the MTOP SDK's time correction: the local clock moved by the offset to the
// gateway's clock, learned from the Date header of its last reply. In seconds.
package mtopsdk.mtop.global;

public final class SDKUtils {
    private static volatile long sOffsetSeconds;

    private SDKUtils() {
    }

    public static long getCorrectionTime() {
        return System.currentTimeMillis() / 1000 + sOffsetSeconds;
    }

    /** Called by the SDK with the server time (ms) a reply carries. */
    public static void correctTime(long serverTimeMillis) {
        sOffsetSeconds = serverTimeMillis / 1000 - System.currentTimeMillis() / 1000;
    }
}
