// Stands in for the TV that the joystick drives (a device that cannot be had here): an IDC server
// on 127.0.0.1 and an mDNS responder on 127.0.0.2, in process, both on ephemeral ports.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The TV side of the IDC protocol. A frame is four big-endian ints (magic 0x49444331, packet id,
 * body length, connection key) and the body; a string is a 4-byte byte count and UTF-8 bytes.
 * The TV answers a login (10000: type, 0 = probe) with 10100 (connection key, version, name,
 * model, uuid, os, os version, no ddh params), echoes each heartbeat (10200) and records every
 * packet it gets (the typed text, 10800, and the input action, 10900, among them). After a
 * session login it sends the custom pad (30000) of the JSON file named by the setting
 * "standin.tv.pad" and asks for text input (10600) with the hint of the setting "standin.tv.input",
 * each when set. Its mDNS responder answers a query for the service with PTR, SRV, TXT (deviceid,
 * projectionPort) and A records that point at the IDC server. start() sets "standin.tv" to the
 * server's host:port and "standin.mdns" to the responder's host:port.
 */
public final class TvStandIn {

    public static final int MAGIC = 0x49444331;
    public static final String NAME = "StandIn TV";
    public static final String UUID = "02:00:00:00:00:01";
    public static final int VERSION = 2100500018;
    private static final String SERVICE = "_alitv_remote_control._tcp.local";
    private static final String HOST = "standin-tv.local";

    /** A packet as the TV got it. */
    public static final class Packet {
        public final int id;
        public final int connKey;
        private final byte[] body;

        Packet(int id, int connKey, byte[] body) {
            this.id = id;
            this.connKey = connKey;
            this.body = body;
        }

        /** A fresh big-endian view of the body at position 0. */
        public ByteBuffer body() {
            return ByteBuffer.wrap(body).asReadOnlyBuffer();
        }
    }

    private static ServerSocket server;
    private static DatagramSocket mdns;
    private static final List<Packet> PACKETS = new CopyOnWriteArrayList<>();
    private static final List<Session> SESSIONS = new CopyOnWriteArrayList<>();
    private static final AtomicInteger NEXT_CONN_KEY = new AtomicInteger(1);
    private static volatile boolean dropLogins;

    private TvStandIn() {
    }

    /** Starts both servers once; returns the IDC server's host:port. */
    public static synchronized String start() {
        try {
            if (null == server) {
                server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
                daemon("TvStandIn accept", TvStandIn::acceptLoop);
                mdns = new DatagramSocket(null);
                mdns.setReuseAddress(true);
                mdns.bind(new InetSocketAddress("127.0.0.2", 0));
                daemon("TvStandIn mdns", TvStandIn::mdnsLoop);
                System.setProperty("standin.tv", "127.0.0.1:" + server.getLocalPort());
                System.setProperty("standin.mdns", "127.0.0.2:" + mdns.getLocalPort());
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return System.getProperty("standin.tv");
    }

    public static int port() {
        return server.getLocalPort();
    }

    /** The packets received so far, oldest first. */
    public static List<Packet> packets() {
        return new ArrayList<>(PACKETS);
    }

    /** The packets of this id received so far, oldest first. */
    public static List<Packet> packets(int id) {
        List<Packet> list = new ArrayList<>();
        for (Packet p : PACKETS) {
            if (p.id == id) {
                list.add(p);
            }
        }
        return list;
    }

    public static void clear() {
        PACKETS.clear();
    }

    /** While set, a session login (not a probe) is answered by closing the link. */
    public static void setDropLogins(boolean drop) {
        dropLogins = drop;
    }

    /** Sends a packet to the phone on the newest logged-in session. */
    public static void push(int packetId, byte[] body) throws IOException {
        for (int i = SESSIONS.size() - 1; i >= 0; i--) {
            Session s = SESSIONS.get(i);
            if (s.connKey > 0 && !s.socket.isClosed()) {
                s.send(packetId, body);
                return;
            }
        }
        throw new IOException("no session");
    }

    public static String readString(ByteBuffer bf) {
        byte[] b = new byte[bf.getInt()];
        bf.get(b);
        return new String(b, StandardCharsets.UTF_8);
    }

    private static void acceptLoop() {
        while (true) {
            try {
                Session s = new Session(server.accept());
                SESSIONS.add(s);
                daemon("TvStandIn session", s::run);
            } catch (IOException e) {
                return;
            }
        }
    }

    private static final class Session {
        final Socket socket;
        volatile int connKey;

        Session(Socket socket) {
            this.socket = socket;
        }

        void run() {
            try (Socket s = socket) {
                DataInputStream in = new DataInputStream(s.getInputStream());
                while (true) {
                    if (MAGIC != in.readInt()) {
                        return;
                    }
                    int id = in.readInt();
                    byte[] body = new byte[in.readInt()];
                    int key = in.readInt();
                    in.readFully(body);
                    PACKETS.add(new Packet(id, key, body));
                    if (10000 == id) {
                        int loginType = ByteBuffer.wrap(body).getInt();
                        if (dropLogins && 0 != loginType) {
                            return;
                        }
                        int newKey = NEXT_CONN_KEY.getAndIncrement();
                        send(10100, loginResp(newKey));
                        connKey = 0 == loginType ? 0 : newKey;
                        if (connKey > 0) {
                            afterLogin();
                        }
                    } else if (10200 == id) {
                        send(10200, body);
                    }
                }
            } catch (IOException e) {
                // the phone closed the link
            } finally {
                SESSIONS.remove(this);
            }
        }

        void afterLogin() throws IOException {
            String pad = System.getProperty("standin.tv.pad");
            if (null != pad) {
                byte[] json;
                try {
                    json = Files.readAllBytes(Paths.get(pad));
                } catch (IOException e) {
                    throw new UncheckedIOException(e); // a wrong setting is shown, not taken as the link's end
                }
                send(30000, body(new String(json, StandardCharsets.UTF_8)));
            }
            String hint = System.getProperty("standin.tv.input");
            if (null != hint) {
                // input type, IME options, action id (EditorInfo's TYPE_CLASS_TEXT, IME_ACTION_DONE,
                // none), action label, hint, text so far
                send(10600, body(1, 6, 0, "", hint, ""));
            }
        }

        synchronized void send(int id, byte[] body) throws IOException {
            ByteBuffer bf = ByteBuffer.allocate(16 + body.length);
            bf.putInt(MAGIC).putInt(id).putInt(body.length).putInt(connKey).put(body);
            OutputStream out = socket.getOutputStream();
            out.write(bf.array());
            out.flush();
        }
    }

    private static byte[] loginResp(int connKey) {
        String[] strs = {NAME, "StandIn", UUID, "Android", "9"};
        ByteBuffer bf = ByteBuffer.allocate(256);
        bf.putInt(connKey).putInt(VERSION);
        for (String s : strs) {
            putString(bf, s);
        }
        bf.putInt(0);
        return java.util.Arrays.copyOf(bf.array(), bf.position());
    }

    /** Ints and strings as the packets write them. */
    private static byte[] body(Object... parts) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(out);
        for (Object part : parts) {
            if (part instanceof Integer) {
                data.writeInt((Integer) part);
            } else {
                byte[] b = ((String) part).getBytes(StandardCharsets.UTF_8);
                data.writeInt(b.length);
                data.write(b);
            }
        }
        return out.toByteArray();
    }

    private static void putString(ByteBuffer bf, String s) {
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        bf.putInt(b.length).put(b);
    }

    private static void mdnsLoop() {
        byte[] buf = new byte[2048];
        while (true) {
            DatagramPacket dp = new DatagramPacket(buf, buf.length);
            try {
                mdns.receive(dp);
                ByteBuffer q = ByteBuffer.wrap(dp.getData(), 0, dp.getLength());
                q.getShort();
                boolean isQuery = 0 == (q.getShort() & 0x8000);
                int questions = q.getShort();
                q.position(12);
                if (isQuery && questions > 0 && SERVICE.equalsIgnoreCase(readName(q))) {
                    byte[] answer = mdnsAnswer();
                    mdns.send(new DatagramPacket(answer, answer.length, dp.getSocketAddress()));
                }
            } catch (IOException e) {
                return;
            } catch (RuntimeException e) {
                // not a message this responder reads
            }
        }
    }

    /** PTR, SRV, TXT and A, names uncompressed. */
    private static byte[] mdnsAnswer() {
        String instance = NAME + "." + SERVICE;
        ByteBuffer bf = ByteBuffer.allocate(1024);
        bf.putShort((short) 0).putShort((short) 0x8400).putShort((short) 0).putShort((short) 4)
                .putShort((short) 0).putShort((short) 0);
        record(bf, SERVICE, 12, name(instance));
        ByteBuffer srv = ByteBuffer.allocate(256).putShort((short) 0).putShort((short) 0)
                .putShort((short) server.getLocalPort()).put(name(HOST));
        record(bf, instance, 33, java.util.Arrays.copyOf(srv.array(), srv.position()));
        ByteBuffer txt = ByteBuffer.allocate(256);
        for (String entry : new String[] {"deviceid=" + UUID, "projectionPort=" + server.getLocalPort()}) {
            txt.put((byte) entry.length()).put(entry.getBytes(StandardCharsets.UTF_8));
        }
        record(bf, instance, 16, java.util.Arrays.copyOf(txt.array(), txt.position()));
        record(bf, HOST, 1, new byte[] {127, 0, 0, 1});
        return java.util.Arrays.copyOf(bf.array(), bf.position());
    }

    private static void record(ByteBuffer bf, String owner, int type, byte[] rdata) {
        bf.put(name(owner)).putShort((short) type).putShort((short) 1).putInt(120)
                .putShort((short) rdata.length).put(rdata);
    }

    private static byte[] name(String name) {
        ByteBuffer bf = ByteBuffer.allocate(256);
        for (String label : name.split("\\.")) {
            byte[] b = label.getBytes(StandardCharsets.UTF_8);
            bf.put((byte) b.length).put(b);
        }
        bf.put((byte) 0);
        return java.util.Arrays.copyOf(bf.array(), bf.position());
    }

    private static String readName(ByteBuffer bf) {
        StringBuilder sb = new StringBuilder();
        for (int len = bf.get() & 0xff; len > 0; len = bf.get() & 0xff) {
            byte[] b = new byte[len];
            bf.get(b);
            sb.append(sb.length() > 0 ? "." : "").append(new String(b, StandardCharsets.UTF_8));
        }
        return sb.toString();
    }

    private static void daemon(String name, Runnable body) {
        Thread t = new Thread(body, name);
        t.setDaemon(true);
        t.start();
    }
}
