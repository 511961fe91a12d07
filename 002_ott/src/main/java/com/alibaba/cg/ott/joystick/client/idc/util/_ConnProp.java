/*
 * Finds the IPv4 address and the MAC address of the first active interface whose name matches a
 * connectivity type's prefixes. Both lookups walk the system's network interfaces, skip loopback,
 * down and non-matching ones, and stop at the first interface that yields a usable value. Any
 * failure gives the empty string. The instance holds no state, so createInst and freeInstIf only
 * control whether getInst returns it.
 */
package com.alibaba.cg.ott.joystick.client.idc.util;

import com.alibaba.cg.ott.joystick.commonutil.LogEx;
import com.alibaba.cg.ott.joystick.commonutil.StrUtil;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public class _ConnProp {
    private static _ConnProp mInst;

    private String tag() {
        return LogEx.tag(this);
    }

    public static void createInst() {
        mInst = new _ConnProp();
    }

    public static void freeInstIf() {
        if (mInst != null) {
            _ConnProp bak = mInst;
            mInst = null;
            bak.closeObj();
        }
    }

    public static _ConnProp getInst() {
        return mInst;
    }

    public static boolean haveInst() {
        return (mInst != null);
    }

    private _ConnProp() {
    }

    private void closeObj() {
    }

    /**
     * c must not be NONE, since param() asserts against it; a SocketException or
     * NullPointerException during the walk is logged and the result is the empty string.
     */
    public String getIPAddress(ConnectivityMgr.ConnectivityType c) {
        String ip = null;
        boolean isOk = false;

        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (ni.isLoopback() || !ni.isUp() || !c.param().isNetworkInterfaceNameMatch(ni.getName())) {
                    continue;
                }

                // An interface whose addresses are all excluded yields "" and the search moves on.
                ip = this.getNetworkInterfaceIPAddress(ni);

                if (StrUtil.isValidStr(ip)) {
                    LogEx.i(this.tag(), "network interface: " + ni + ", found ip: " + ip);
                    isOk = true;
                    break;
                }
            }
        } catch (SocketException e) {
            LogEx.e(this.tag(), e);
        } catch (NullPointerException e) {
            LogEx.e(this.tag(), e);
        }

        return (isOk) ? ip : "";
    }

    public String getMacAddress(ConnectivityMgr.ConnectivityType c) {
        String res = "";
        boolean isOk = false;

        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (ni.isLoopback() || !ni.isUp() || !c.param().isNetworkInterfaceNameMatch(ni.getName())) {
                    continue;
                }

                // Interfaces without a hardware address are skipped.
                byte[] ba = ni.getHardwareAddress();
                if (ba == null || ba.length <= 0) {
                    continue;
                }

                // If StrUtil rejects the formatted address, isOk stays false and the next
                // interface is tried; the final check discards the last rejected value.
                res = StrUtil.formatMacAddress(ba);
                if (StrUtil.isValidMacAddress(res)) {
                    isOk = true;
                }

                if (isOk) {
                    break;
                }
            }
        } catch (SocketException e) {
            LogEx.e(this.tag(), e);
        } catch (NullPointerException e) {
            LogEx.e(this.tag(), e);
        }

        return (isOk) ? res : "";
    }

    private String getNetworkInterfaceIPAddress(NetworkInterface ni) {
        String ip = null;
        boolean isOk = false;

        for (InetAddress addr : Collections.list(ni.getInetAddresses())) {
            if (!addr.isAnyLocalAddress() && !addr.isLinkLocalAddress() && !addr.isLoopbackAddress() && !addr.isMulticastAddress()) {
                ip = addr.getHostAddress();
                if (StrUtil.isIPv4Address(ip)) {
                    isOk = true;
                }
            }

            if (isOk) {
                break;
            }
        }

        return (isOk) ? ip : "";
    }
}
