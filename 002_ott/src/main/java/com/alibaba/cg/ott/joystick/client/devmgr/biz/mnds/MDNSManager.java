/*
 * Discovers devices advertising the "_alitv_remote_control._tcp.local" service by sending an mDNS
 * query to a multicast group and parsing the answers that arrive on the same socket. A lazily
 * created singleton opens the socket and joins the group in init. startDiscover launches a sender
 * thread that queries at most once and a receive thread that parses each answer into a DnsDevInfo
 * for the registered IDevListener. stopDiscover and freeInst close the socket and clear the list
 * of found IPs, and the next startDiscover reopens it. Both threads share the socket, the stop
 * flag and that list.
 */
package com.alibaba.cg.ott.joystick.client.devmgr.biz.mnds;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class MDNSManager {

    // The setting "standin.mdns" (host:port) points discovery at this machine's stand-in TV.
    private final String MULTICAST_GROUP = System.getProperty("standin.mdns", "224.0.0.251:5353").split(":")[0];
    private final int MULTICAST_PORT = Integer.parseInt(System.getProperty("standin.mdns", "224.0.0.251:5353").split(":")[1]);

    /**
     * init assigns both fields the same socket, but deInit nulls only recvSocket, so searchSocket
     * keeps the closed socket and the sender checks isClosed before sending.
     */
    private MulticastSocket searchSocket;
    private MulticastSocket recvSocket;

    /**
     * Set true by deInit and false by startDiscover; each loop reads it before every send or
     * receive.
     */
    private Boolean stopReceiveMdns = false;
    private IDevListener nsdDevListener;
    private Thread receiveThread = null;
    /**
     * Synchronized because the receive thread appends while deInit clears it from the caller's
     * thread; the same IP is appended again for every qualifying answer.
     */
    private List<String> deviceFounded = Collections.synchronizedList(new ArrayList<String>());

    private InetAddress group;

    private MDNSManager() {

    }

    /**
     * Volatile so the unlocked read in getInstance sees a fully initialized manager.
     */
    private static volatile MDNSManager instance;

    /**
     * Locks the class monitor, the same one getInstance synchronizes on, so freeing cannot
     * interleave with creation; the next getInstance builds and inits a fresh manager.
     */
    public static synchronized void freeInst() {
        if (instance != null) {
            instance.deInit();
        }
        instance = null;
    }


    /**
     * init runs on the local object before it is published to instance, so no thread obtains a
     * manager whose socket setup has not run.
     */
    public static MDNSManager getInstance() {
        if (instance == null) {
            synchronized (MDNSManager.class) {
                if (instance == null) {
                    MDNSManager inst = new MDNSManager();
                    if (inst != null) {
                        inst.init();
                    }
                    instance = inst;
                }
            }
        }
        return instance;
    }

    /**
     * Resolves the group, binds to the port and joins. Exceptions are swallowed, so recvSocket can
     * stay null, which startDiscover treats as a socket to reopen.
     */
    private void init() {
        try {
            group = InetAddress.getByName(MULTICAST_GROUP);
            recvSocket = new MulticastSocket(MULTICAST_PORT);
            // the same socket is used for sending queries and receiving answers
            searchSocket = recvSocket;

            MulticastSocket s = recvSocket;
            s.joinGroup(group);
            s.setReuseAddress(true);
        } catch (Exception e) {

        }

    }


    /**
     * Setting the flag first stops both loops. Closing the socket makes a blocked receive throw
     * SocketException, which ends the receive thread through its outer catch.
     */
    private void deInit() {
        stopReceiveMdns = true;

        if (recvSocket != null) {
            try {
                recvSocket.leaveGroup(group);
                recvSocket.close();
                recvSocket = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
            deviceFounded.clear();
        }
    }


    public void registerMdnsListener(IDevListener nsdDevListener) {
        this.nsdDevListener = nsdDevListener;
    }

    public void unregisterMdnsListener() {
        nsdDevListener = null;
    }


    /**
     * Each call starts a new search thread. The socket is reopened if a stop closed it, and a
     * receive thread starts for a reopened socket or when none is running.
     */
    public void startDiscover() {
        boolean reopened = recvSocket == null;
        if (reopened) {
            init();
        }
        stopReceiveMdns = false;
        //search thread
        Thread searchThread = new SearchThread();
        searchThread.setName("MDNS Send Thread");
        searchThread.start();

        //recv thread
        if (reopened || receiveThread == null || !receiveThread.isAlive()) {
            receiveThread = new ReceiveThread();
            receiveThread.setName("MDNS Receive Thread");
            receiveThread.start();
        }
    }

    public void stopDiscover() {
        deInit();
    }

    class SearchThread extends Thread {


        public SearchThread() {

        }

        @Override
        public void run() {

            // The query is serialized once per thread.
            byte[] udpMsg = (new DNSMessage("_alitv_remote_control._tcp.local")
            ).serialize();

            DatagramPacket dataPack = null;
            try {
                dataPack = new DatagramPacket(udpMsg,
                        udpMsg.length,
                        InetAddress.getByName(MULTICAST_GROUP),
                        MULTICAST_PORT);
            } catch (UnknownHostException e) {
                e.printStackTrace();
            }
            if (dataPack == null) {
                return;
            }
            try {
                // With i < 1 the loop runs at most once: one send, then a 5-second sleep. A stop
                // set before the thread runs skips the send.
                for (int i = 0; !stopReceiveMdns && i < 1; i++) {
                    if (searchSocket != null && !searchSocket.isClosed()) {
                        searchSocket.send(dataPack);
                    }
                    sleep(5000);
                }

            } catch (IOException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    class ReceiveThread extends Thread {
        @Override
        public void run() {
            try {
                byte[] buf = new byte[2048];
                DatagramPacket dataPack = new DatagramPacket(buf, buf.length);
                while (!stopReceiveMdns && !recvSocket.isClosed()) {
                    // Clears the buffer so bytes from an earlier, longer datagram do not remain
                    // past the new one's end.
                    Arrays.fill(buf, (byte) 0);
                    recvSocket.receive(dataPack);
                    try {
                        // Only datagrams whose source port is MULTICAST_PORT yield an IP; all
                        // others are skipped.
                        String socketAddr = getIpFromSocketAddr(dataPack.getSocketAddress().toString());
                        if (socketAddr == null) {
                            continue;
                        }
                        // Drops answers shorter than 180 bytes, and answers of 2048 bytes, which
                        // filled the whole buffer and may have been cut off.
                        if (dataPack.getLength() < 180 ||
                                dataPack.getLength() >= 2048) {
                            continue;
                        }

                        DNSMessage msg = new DNSMessage(
                                dataPack.getData(), dataPack.getOffset(),
                                dataPack.getLength(),
                                socketAddr
                        );
                        DnsDevInfo devInfo = msg.getNsdDevInfo();
                        if (devInfo == null) {
                            continue;
                        }
                        if (checkNull(devInfo.getIp()) || checkNull(devInfo.getName())) {
                            continue;
                        }

                        // The listener gets a copy of the device. The IP is recorded only when a
                        // listener is registered.
                        if (nsdDevListener != null) {
                            nsdDevListener.onDevAdded(new DnsDevInfo(devInfo.getName(), devInfo.getIp(),
                                    devInfo.getMac(), devInfo.getPort(), devInfo.getProjectionPort()));
                            deviceFounded.add(devInfo.getIp());
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
            } catch (Exception ex) {
            }

        }
    }


    /**
     * True for null or an empty string.
     */
    private Boolean checkNull(String value) {
        if (value == null || value.length() <= 0) {
            return true;
        }

        return false;
    }

    // extracts the IP from a socket address of the form "/<ip>:5353"
    private String getIpFromSocketAddr(String socketAddr) {
        if (checkNull(socketAddr)) {
            return null;
        }
        if (!(socketAddr.startsWith("/") && socketAddr.endsWith(":" + MULTICAST_PORT))) {
            return null;
        }
        socketAddr = socketAddr.substring(1, socketAddr.length() - 6 + "/".length());
        return socketAddr;
    }

    /**
     * Linear scan by equals over the recorded IPs. It returns true on the first match.
     */
    private Boolean checkDevExist(String ip) {
        for (int i = 0; i < deviceFounded.size(); i++) {
            String temp = deviceFounded.get(i);
            if (temp.equals(ip)) {
                return true;
            }
        }

        return false;
    }

    private String tag() {
        return "MDNSManager";
    }

}
