// Stand-in for the ACCS push channel on this machine: a plain socket server on 127.0.0.1 carrying
// one JSON object a line. It answers bindApp (needs an appKey), register (answers a device token)
// bindAgoo (needs that token), bindUser (needs a bound app) and unbindUser with
// {"rid","code":200|400,"msg"}, and pushes to bound devices: push() sends
// {"cmd":"data","serviceId","userId","dataId","data":base64} to every app-bound connection, or
// with a userId to those bound to that user; pushAgoo() sends {"cmd":"agoo","id","body"} to every
// Agoo-bound one.
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AccsChannel {
    private static final List<Device> DEVICES = new CopyOnWriteArrayList<>();
    private static String sAddress;

    private AccsChannel() {
    }

    private static final class Device {
        final Socket socket;
        volatile boolean appBound;
        volatile String userId;
        volatile String token;
        volatile boolean agooBound;

        Device(Socket socket) {
            this.socket = socket;
        }

        synchronized void send(JsonObject frame) throws IOException {
            OutputStream out = socket.getOutputStream();
            out.write((frame + "\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
        }
    }

    /** Starts the channel once; returns and sets "standin.accs" to its host:port. */
    public static synchronized String start() throws IOException {
        if (sAddress == null) {
            ServerSocket server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
            sAddress = "127.0.0.1:" + server.getLocalPort();
            Thread acceptor = new Thread(() -> {
                while (true) {
                    try {
                        Device device = new Device(server.accept());
                        DEVICES.add(device);
                        Thread reader = new Thread(() -> serve(device), "standin.accs");
                        reader.setDaemon(true);
                        reader.start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }, "standin.accs");
            acceptor.setDaemon(true);
            acceptor.start();
            System.setProperty("standin.accs", sAddress);
        }
        return sAddress;
    }

    /** Pushes data for a service id to every app-bound device, or to the user's when userId is set; answers how many were reached. */
    public static int push(String serviceId, String userId, String dataId, byte[] data) {
        JsonObject frame = new JsonObject();
        frame.addProperty("cmd", "data");
        frame.addProperty("serviceId", serviceId);
        frame.addProperty("userId", userId);
        frame.addProperty("dataId", dataId);
        frame.addProperty("data", Base64.getEncoder().encodeToString(data));
        return sendToAll(frame, false, userId);
    }

    /** Pushes a message to every Agoo-bound device; answers how many were reached. */
    public static int pushAgoo(String id, String body) {
        JsonObject frame = new JsonObject();
        frame.addProperty("cmd", "agoo");
        frame.addProperty("id", id);
        frame.addProperty("body", body);
        return sendToAll(frame, true, null);
    }

    private static int sendToAll(JsonObject frame, boolean agoo, String userId) {
        int reached = 0;
        for (Device device : DEVICES) {
            if ((agoo ? device.agooBound : device.appBound) && (userId == null || userId.equals(device.userId))) {
                try {
                    device.send(frame);
                    reached++;
                } catch (IOException e) {
                    DEVICES.remove(device);
                }
            }
        }
        return reached;
    }

    private static void serve(Device device) {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(device.socket.getInputStream(), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                JsonObject request = JsonParser.parseString(line).getAsJsonObject();
                String cmd = request.get("cmd").getAsString();
                String refusal = null;
                JsonObject reply = new JsonObject();
                reply.add("rid", request.get("rid"));
                if ("bindApp".equals(cmd) || "register".equals(cmd)) {
                    if (!request.has("appKey") || request.get("appKey").getAsString().isEmpty()) {
                        refusal = "appKey missing";
                    } else if ("bindApp".equals(cmd)) {
                        device.appBound = true;
                    } else {
                        device.token = UUID.randomUUID().toString().replace("-", "");
                        reply.addProperty("token", device.token);
                    }
                } else if ("bindUser".equals(cmd) || "unbindUser".equals(cmd)) {
                    if (!device.appBound) {
                        refusal = "app not bound";
                    } else {
                        device.userId = "bindUser".equals(cmd) ? request.get("userId").getAsString() : null;
                    }
                } else if ("bindAgoo".equals(cmd)) {
                    if (device.token == null || !device.token.equals(request.get("token").getAsString())) {
                        refusal = "unknown device token";
                    } else {
                        device.agooBound = true;
                    }
                } else {
                    refusal = "unknown command " + cmd;
                }
                reply.addProperty("code", refusal == null ? 200 : 400);
                if (refusal != null) {
                    reply.addProperty("msg", refusal);
                }
                device.send(reply);
            }
        } catch (IOException | RuntimeException e) {
            // the device went away or sent a broken frame
        }
        DEVICES.remove(device);
    }
}
