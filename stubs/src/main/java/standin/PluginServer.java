// Stand-in for the plug-in update service and what it leans on (a plain stand-in, not the real
// service), on one server:
// - HTTP-DNS, GET /<account>/resolve?host=a,b: {"dns":[{"host":"a","ips":["127.0.0.1"]},...]},
//   each asked host resolved to this machine, where the stand-ins run;
// - the legacy update check, POST /update/resource with form fields code (plug-in name) and
//   version: {"success":true,"upgrade":{...}} with the newest release published above that
//   version, {"success":true} when there is none, {"success":false,...} without code or version;
// - the plug-in files, GET /files/<file>.
// publish() makes a release: it builds the plug-in package (a zip whose META-INF/MANIFEST.MF names
// the plug-in and its version, as the app's framework reads it), records its MD5 and size at
// publish time, and offers it here and through the MTOP gateway stand-in
// (mtop.liteplay.app.plugin.upgrade).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.taobao.downloader.util.Md5Util;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

public final class PluginServer {
    private static final List<JsonObject> RELEASES = new CopyOnWriteArrayList<>();
    private static File sDir;
    private static String sAddress;

    private PluginServer() {
    }

    /** Starts the server once; returns and sets "standin.plugin" to its host:port. */
    public static synchronized String start() throws IOException {
        if (sAddress == null) {
            sDir = Files.createTempDirectory("standin-plugin").toFile();
            sAddress = StandinHttp.start("standin.plugin", PluginServer::handle);
        }
        return sAddress;
    }

    /**
     * Publishes a release of a plug-in: upgradeType 1 or 2 orders a roll-back (to the previous or
     * the base version), 11 and 12 ask for an optional or forced restart, others update silently.
     * Returns the served package file.
     */
    public static File publish(String pluginName, long versionCode, String versionName, int upgradeType, String desc)
            throws IOException {
        start();
        Manifest manifest = new Manifest();
        Attributes attributes = manifest.getMainAttributes();
        attributes.put(Attributes.Name.MANIFEST_VERSION, "1.0");
        attributes.putValue("Plugin-Name", pluginName);
        attributes.putValue("Plugin-Version-Code", String.valueOf(versionCode));
        attributes.putValue("Plugin-Version-Name", versionName);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new JarOutputStream(bytes, manifest).close();
        File file = new File(sDir, pluginName + "-" + versionCode + ".apk");
        Files.write(file.toPath(), bytes.toByteArray());
        String md5 = Md5Util.computeMD5(bytes.toByteArray());
        String fileUrl = "http://" + sAddress + "/files/" + file.getName();
        JsonObject release = new JsonObject();
        release.addProperty("pluginName", pluginName);
        release.addProperty("versionCode", versionCode);
        release.addProperty("versionName", versionName);
        release.addProperty("fileUrl", fileUrl);
        release.addProperty("fileMd5", md5);
        release.addProperty("size", file.length());
        release.addProperty("upgradeType", upgradeType);
        release.addProperty("desc", desc);
        RELEASES.add(release);
        return file;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        JsonObject answer = new JsonObject();
        if (path.endsWith("/resolve")) {
            JsonArray dns = new JsonArray();
            for (String host : StandinHttp.fields(exchange.getRequestURI().getRawQuery()).getOrDefault("host", "").split(",")) {
                if (!host.isEmpty()) {
                    JsonObject item = new JsonObject();
                    item.addProperty("host", host);
                    JsonArray ips = new JsonArray();
                    ips.add("127.0.0.1");
                    item.add("ips", ips);
                    dns.add(item);
                }
            }
            answer.add("dns", dns);
        } else if (path.equals("/update/resource") && "POST".equals(exchange.getRequestMethod())) {
            Map<String, String> form = StandinHttp.fields(new String(StandinHttp.body(exchange), StandardCharsets.UTF_8));
            String name = form.get("code");
            if (name == null || form.get("version") == null || !form.get("version").matches("\\d+")) {
                answer.addProperty("success", false);
                answer.addProperty("code", 400);
                answer.addProperty("error", "code and version are required");
            } else {
                answer.addProperty("success", true);
                JsonObject release = newest(name, Long.parseLong(form.get("version")));
                if (release != null) {
                    JsonObject upgrade = new JsonObject();
                    upgrade.add("upgradeType", release.get("upgradeType"));
                    upgrade.add("version", release.get("versionCode"));
                    upgrade.add("versionName", release.get("versionName"));
                    upgrade.add("downloadUrl", release.get("fileUrl"));
                    upgrade.add("downloadMd5", release.get("fileMd5"));
                    upgrade.add("size", release.get("size"));
                    upgrade.add("releaseNote", release.get("desc"));
                    upgrade.addProperty("timeStamp", 0);
                    upgrade.addProperty("extend", "{\"forceUpdate\":" + (release.get("upgradeType").getAsInt() == 12) + "}");
                    answer.add("upgrade", upgrade);
                }
            }
        } else if (path.startsWith("/files/") && path.indexOf('/', 7) < 0 && new File(sDir, path.substring(7)).isFile()) {
            StandinHttp.reply(exchange, 200, "application/vnd.android.package-archive",
                    Files.readAllBytes(new File(sDir, path.substring(7)).toPath()));
            return;
        } else {
            StandinHttp.reply(exchange, 404, null, new byte[0]);
            return;
        }
        StandinHttp.reply(exchange, 200, "application/json;charset=UTF-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The newest release of the plug-in above that version, or null; the MTOP gateway offers it too. */
    static JsonObject newest(String pluginName, long above) {
        JsonObject newest = null;
        for (JsonObject release : RELEASES) {
            long version = release.get("versionCode").getAsLong();
            if (release.get("pluginName").getAsString().equals(pluginName) && version > above
                    && (newest == null || version > newest.get("versionCode").getAsLong())) {
                newest = release;
            }
        }
        return newest;
    }
}
