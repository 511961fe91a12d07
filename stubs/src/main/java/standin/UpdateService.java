// Stand-in for the app-update service the update SDK asks: an HTTP server on 127.0.0.1.
// Its releases are in the JSON file named by the system property standin.update.release, read
// at each request: one release or an array of them, each {"group", "version", "versionCode",
// "info", "remindCount", "apk"} with "apk" a file path (relative to the JSON file). Without the
// property it has no releases.
//   GET /check?group=G&versionCode=N  -> {"hasUpdate":false} or the newest release of G above N:
//       {"hasUpdate":true, version, versionCode, info, remindCount, size, md5, url}
//   GET /apk/<group>/<versionCode>     -> that release's APK
// The update SDK stand-in takes the address from the system property standin.update.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.taobao.downloader.util.Md5Util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

public class UpdateService {
    private static String address;

    /** Starts the server once; returns host:port and sets the system property standin.update. */
    public static synchronized String start() throws IOException {
        if (address == null) {
            address = StandinHttp.start("standin.update", UpdateService::serve);
        }
        return address;
    }

    private static void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = StandinHttp.fields(exchange.getRequestURI().getRawQuery());
        try {
            if (path.equals("/check")) {
                JsonObject release = newest(query.get("group"), toInt(query.get("versionCode")));
                JsonObject reply = new JsonObject();
                reply.addProperty("hasUpdate", release != null);
                if (release != null) {
                    byte[] apk = Files.readAllBytes(apkFile(release).toPath());
                    for (String key : new String[]{"version", "versionCode", "info", "remindCount"}) {
                        reply.add(key, release.get(key));
                    }
                    reply.addProperty("size", apk.length);
                    reply.addProperty("md5", Md5Util.computeMD5(apk));
                    reply.addProperty("url", "http://" + address + "/apk/" + release.get("group").getAsString() + "/"
                            + release.get("versionCode").getAsInt());
                }
                StandinHttp.reply(exchange, 200, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8));
                return;
            }
            String[] parts = path.split("/");
            if (parts.length == 4 && parts[1].equals("apk")) {
                for (JsonObject release : releases()) {
                    if (release.get("group").getAsString().equals(parts[2]) && release.get("versionCode").getAsString().equals(parts[3])) {
                        StandinHttp.reply(exchange, 200, "application/vnd.android.package-archive", Files.readAllBytes(apkFile(release).toPath()));
                        return;
                    }
                }
            }
            StandinHttp.reply(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } catch (IOException | RuntimeException e) {
            StandinHttp.reply(exchange, 500, "text/plain", String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static JsonObject newest(String group, int installed) throws IOException {
        JsonObject best = null;
        for (JsonObject release : releases()) {
            int code = release.get("versionCode").getAsInt();
            if (release.get("group").getAsString().equals(group) && code > installed
                    && (best == null || code > best.get("versionCode").getAsInt())) {
                best = release;
            }
        }
        return best;
    }

    private static JsonObject[] releases() throws IOException {
        String file = System.getProperty("standin.update.release");
        if (file == null || file.isEmpty()) {
            return new JsonObject[0];
        }
        JsonElement json = JsonParser.parseString(new String(Files.readAllBytes(new File(file).toPath()), StandardCharsets.UTF_8));
        JsonArray array = json.isJsonArray() ? json.getAsJsonArray() : new JsonArray();
        if (json.isJsonObject()) {
            array.add(json);
        }
        JsonObject[] out = new JsonObject[array.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = array.get(i).getAsJsonObject();
        }
        return out;
    }

    private static File apkFile(JsonObject release) {
        File apk = new File(release.get("apk").getAsString());
        return apk.isAbsolute() ? apk : new File(new File(System.getProperty("standin.update.release")).getAbsoluteFile().getParentFile(), apk.getPath());
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
