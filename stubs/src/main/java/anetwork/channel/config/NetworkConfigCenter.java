// Stand-in for the network SDK's switches. The stand-ins here speak plain HTTP and plain sockets to
// servers on this machine, so the switches change nothing and are not kept.
package anetwork.channel.config;

public final class NetworkConfigCenter {
    private NetworkConfigCenter() {
    }

    public static void setSSLEnabled(boolean enabled) {
    }

    public static void setHttpsValidationEnabled(boolean enabled) {
    }

    public static void setSpdyEnabled(boolean enabled) {
    }
}
