/*
 * A mutable holder for one TV found by mDNS. The constructors and setters store values as given,
 * without validation. A default-constructed instance has null strings and zero ports until it is
 * filled.
 */
package com.alibaba.cg.ott.joystick.client.devmgr.biz.mnds;

/**
 * A TV found by mDNS: instance name, address, MAC (TXT deviceid), SRV port and the IDC port (TXT
 * projectionPort).
 */
public class DnsDevInfo {
    private String name;
    private String ip;
    private String mac;
    private int port;
    private int projectionPort;

    public DnsDevInfo() {
    }

    /**
     * Arguments are stored in the order given; nothing here checks a null name, ip or mac, or a
     * port range.
     */
    public DnsDevInfo(String name, String ip, String mac, int port, int projectionPort) {
        this.name = name;
        this.ip = ip;
        this.mac = mac;
        this.port = port;
        this.projectionPort = projectionPort;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getProjectionPort() {
        return projectionPort;
    }

    public void setProjectionPort(int projectionPort) {
        this.projectionPort = projectionPort;
    }
}
