// Stand-in for the network SDK's switches. The stand-ins here speak plain HTTP and plain sockets to
// servers on this machine, so the switches are kept and reported only.
package anetwork.channel.config;

public final class NetworkConfigCenter {
    private static volatile boolean sSSLEnabled = true;
    private static volatile boolean sHttpsValidationEnabled = true;
    private static volatile boolean sSpdyEnabled = true;

    private NetworkConfigCenter() {
    }

    public static void setSSLEnabled(boolean enabled) {
        sSSLEnabled = enabled;
    }

    public static void setHttpsValidationEnabled(boolean enabled) {
        sHttpsValidationEnabled = enabled;
    }

    public static void setSpdyEnabled(boolean enabled) {
        sSpdyEnabled = enabled;
    }
}
