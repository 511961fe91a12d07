// Stand-in for the ACCS SDK's client: one socket per tag to the ACCS channel stand-in named by the
// system property "standin.accs" (host:port; the hosts in the config are mapped to it), carrying
// one JSON object a line. Requests carry "rid" and get a reply with the same rid and a "code"
// (200 = ok); frames without rid are pushes, handed to the handler set for their "cmd". Pushed
// "data" goes to the service class the app receiver names for its service id.
package com.taobao.accs;

import android.content.Context;
import anet.channel.util.ALog;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.taobao.accs.base.AccsConnectStateListener;
import com.taobao.accs.base.TaoBaseService;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

/**
 * Unlike the SDK, which keeps its own connection to the ACCS servers, this stub opens one plain
 * socket lazily on the first request. The socket field is only touched on the single accs-send
 * thread, which also runs listener registration and clears the socket after a drop. One accs-read
 * thread per connection routes each frame with a rid to its pending callback, removing it, and
 * each other frame by its cmd.
 */
public class ACCSClient {
    private static final String CHANNEL_PROPERTY = "standin.accs";
    private static final Map<String, ACCSClient> CLIENTS = new ConcurrentHashMap<>();

    private final Context context;
    private final AccsClientConfig config;
    private final ExecutorService sender = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "accs-send");
        t.setDaemon(true);
        return t;
    });
    private final AtomicInteger nextRid = new AtomicInteger();
    private final Map<Integer, Consumer<JsonObject>> pending = new ConcurrentHashMap<>();
    private final Map<String, Consumer<JsonObject>> pushHandlers = new ConcurrentHashMap<>();
    private final Map<String, TaoBaseService> services = new ConcurrentHashMap<>();
    private final List<AccsConnectStateListener> stateListeners = new CopyOnWriteArrayList<>();
    private volatile IAppReceiver appReceiver;
    private Socket socket;

    private ACCSClient(Context context, AccsClientConfig config) {
        this.context = context.getApplicationContext();
        this.config = config;
        pushHandlers.put("data", this::onPushedData);
    }

    /** Every environment's hosts are mapped to the channel stand-in, so the environment is not kept. */
    public static void setEnvironment(Context context, int environment) {
    }

    public static void init(Context context, AccsClientConfig config) throws AccsException {
        if (config.appKey == null || config.appKey.isEmpty()) {
            throw new AccsException("appKey missing");
        }
        CLIENTS.putIfAbsent(config.tag == null ? "default" : config.tag, new ACCSClient(context, config));
    }

    public static ACCSClient getAccsClient(String tag) throws AccsException {
        ACCSClient client = CLIENTS.get(tag);
        if (client == null) {
            throw new AccsException("no ACCS client set up for tag " + tag);
        }
        return client;
    }

    /** Binds the app; the receiver hears the result in onBindApp and names the services. */
    public void bindApp(String ttid, IAppReceiver receiver) {
        appReceiver = receiver;
        JsonObject frame = new JsonObject();
        frame.addProperty("cmd", "bindApp");
        frame.addProperty("appKey", config.appKey);
        frame.addProperty("ttid", ttid);
        frame.addProperty("package", context.getPackageName());
        request(frame, reply -> receiver.onBindApp(reply.get("code").getAsInt()));
    }

    /** Binds a signed-in user, so data pushed to that user reaches this device; heard in onBindUser. */
    public void bindUser(String userId) {
        JsonObject frame = new JsonObject();
        frame.addProperty("cmd", "bindUser");
        frame.addProperty("userId", userId);
        request(frame, reply -> {
            if (appReceiver != null) {
                appReceiver.onBindUser(userId, reply.get("code").getAsInt());
            }
        });
    }

    public void unbindUser() {
        JsonObject frame = new JsonObject();
        frame.addProperty("cmd", "unbindUser");
        request(frame, reply -> {
            if (appReceiver != null) {
                appReceiver.onUnbindUser(reply.get("code").getAsInt());
            }
        });
    }

    /** A listener added while connected hears onConnected at once. */
    public void registerConnectStateListener(AccsConnectStateListener listener) {
        sender.execute(() -> {
            stateListeners.add(listener);
            if (socket != null) {
                listener.onConnected(new TaoBaseService.ConnectInfo(config.inappHost, true, 0, null));
            }
        });
    }

    /** Sends a request frame; the reply (or a failure with code -1 and "msg") goes to the callback. */
    public void request(JsonObject frame, Consumer<JsonObject> onReply) {
        sender.execute(() -> {
            int rid = nextRid.incrementAndGet();
            frame.addProperty("rid", rid);
            pending.put(rid, onReply);
            try {
                // If the connect fails, socket stays null, so the next request tries again. The
                // caller then gets a code of -1 with the exception text in msg, not an SDK error
                // code.
                connect();
                OutputStream out = socket.getOutputStream();
                out.write((frame + "\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
            } catch (IOException e) {
                pending.remove(rid);
                JsonObject failure = new JsonObject();
                failure.addProperty("code", -1);
                failure.addProperty("msg", String.valueOf(e));
                onReply.accept(failure);
            }
        });
    }

    /** Sets who handles pushed frames of a command. */
    public void setPushHandler(String cmd, Consumer<JsonObject> handler) {
        pushHandlers.put(cmd, handler);
    }

    public Context getContext() {
        return context;
    }

    private void connect() throws IOException {
        if (socket != null) {
            return;
        }
        String channel = System.getProperty(CHANNEL_PROPERTY);
        try {
            if (channel == null) {
                throw new IOException("no ACCS channel set (" + CHANNEL_PROPERTY + ")");
            }
            int colon = channel.lastIndexOf(':');
            socket = new Socket(channel.substring(0, colon), Integer.parseInt(channel.substring(colon + 1)));
        } catch (IOException | RuntimeException e) {
            for (AccsConnectStateListener listener : stateListeners) {
                listener.onDisconnected(new TaoBaseService.ConnectInfo(config.inappHost, true, -1, String.valueOf(e)));
            }
            throw e instanceof IOException ? (IOException) e : new IOException(e);
        }
        ALog.i("accs", "connected " + config.inappHost + " -> " + channel);
        Socket connected = socket;
        Thread reader = new Thread(() -> read(connected), "accs-read");
        reader.setDaemon(true);
        reader.start();
        for (AccsConnectStateListener listener : stateListeners) {
            listener.onConnected(new TaoBaseService.ConnectInfo(config.inappHost, true, 0, null));
        }
    }

    private void read(Socket connected) {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(connected.getInputStream(), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                try {
                    JsonObject frame = JsonParser.parseString(line).getAsJsonObject();
                    Consumer<JsonObject> handler = frame.has("rid") ? pending.remove(frame.get("rid").getAsInt())
                            : pushHandlers.get(frame.get("cmd").getAsString());
                    if (handler != null) {
                        handler.accept(frame);
                    }
                } catch (RuntimeException e) {
                    ALog.i("accs", "frame not handled: " + line + ": " + e);
                }
            }
        } catch (IOException e) {
            ALog.i("accs", "read stopped: " + e);
        }
        // Clearing the socket on the sender thread, not the reader thread, keeps every write to
        // the socket field on one thread, and the next request then reconnects.
        sender.execute(() -> {
            socket = null;
            for (AccsConnectStateListener listener : stateListeners) {
                listener.onDisconnected(new TaoBaseService.ConnectInfo(config.inappHost, true, -2, "connection closed"));
            }
        });
    }

    private void onPushedData(JsonObject frame) {
        IAppReceiver receiver = appReceiver;
        if (receiver == null) {
            return;
        }
        String serviceId = frame.get("serviceId").getAsString();
        String userId = frame.has("userId") && !frame.get("userId").isJsonNull() ? frame.get("userId").getAsString() : null;
        String dataId = frame.get("dataId").getAsString();
        byte[] data = Base64.getDecoder().decode(frame.get("data").getAsString());
        String className = receiver.getService(serviceId);
        if (className == null || className.isEmpty()) {
            receiver.onData(userId, dataId, data);
            return;
        }
        TaoBaseService.ExtraInfo extraInfo = new TaoBaseService.ExtraInfo();
        extraInfo.fromHost = config.inappHost;
        extraInfo.fromPackage = context.getPackageName();
        // The SDK delivers pushed data through Android's Service mechanism. This stub instead
        // calls onData directly on one instance per class name, made once by reflection through
        // its no-argument constructor and reused after that.
        services.computeIfAbsent(className, ACCSClient::newService).onData(serviceId, userId, dataId, data, extraInfo);
    }

    private static TaoBaseService newService(String className) {
        try {
            return (TaoBaseService) Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
