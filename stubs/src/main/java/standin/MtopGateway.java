// Stand-in for the app's backend behind the MTOP gateway (a plain stand-in, not the real service).
// Serves GET/POST /gw/<api>/<version>/ with the request's "data" JSON in the query or form body,
// and answers {"api","v","ret":["CODE::message"],"data":{...}}. A session is live when the sign-in
// stand-in (SignInService) knows the request's x-sid as a live session or auto-login token; a
// request marked x-need-ecode: 1 without one gets SYS_SESSION_EXPIRED.
// - mtop.cgame.liteplay.user.session.check: hasLogin is whether the session is live;
// - mtop.cgame.interactive.trans.getStsUploadToken: fresh STS credentials for params.bucketName,
//   granted on the OSS bucket stand-in for one hour;
// - mtop.liteplay.app.plugin.upgrade: the newest release PluginServer.publish made for
//   params.pluginName above params.versionCode, or {} when there is none;
// - mtop.liteplay.liteplayapp.start: the server time and whether the session is live;
// - any other API: SYS_API_NOT_FOUND. A request whose x-t is more than 15 minutes off the
//   server's clock gets SYS_REQUEST_EXPIRED.
package standin;

import com.ali.user.mobile.service.SignInService;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

public final class MtopGateway {
    private static String sAddress;

    private MtopGateway() {
    }

    /** Starts the gateway once; returns and sets "standin.mtop" to its host:port. */
    public static synchronized String start() throws IOException {
        if (sAddress == null) {
            sAddress = StandinHttp.start("standin.mtop", MtopGateway::handle);
        }
        return sAddress;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/");
        if (path.length < 4 || !"gw".equals(path[1])) {
            StandinHttp.reply(exchange, 404, null, new byte[0]);
            return;
        }
        String api = path[2];
        Map<String, String> fields = StandinHttp.fields(exchange.getRequestURI().getRawQuery());
        if ("POST".equals(exchange.getRequestMethod())) {
            fields.putAll(StandinHttp.fields(new String(StandinHttp.body(exchange), StandardCharsets.UTF_8)));
        }
        JsonObject data = JsonParser.parseString(fields.getOrDefault("data", "{}")).getAsJsonObject();
        JsonObject params = jsonField(data, "params");
        boolean hasSession = SignInService.isLive(exchange.getRequestHeaders().getFirst("x-sid"));
        String t = exchange.getRequestHeaders().getFirst("x-t");
        JsonObject answer = new JsonObject();
        String ret = "SUCCESS::调用成功";
        if (t != null && Math.abs(Long.parseLong(t) - System.currentTimeMillis() / 1000) > 900) {
            ret = "SYS_REQUEST_EXPIRED::请求已过期";
        } else if ("1".equals(exchange.getRequestHeaders().getFirst("x-need-ecode")) && !hasSession) {
            ret = "SYS_SESSION_EXPIRED::Session过期";
        } else if ("mtop.cgame.liteplay.user.session.check".equals(api)) {
            answer.addProperty("hasLogin", hasSession);
        } else if ("mtop.cgame.interactive.trans.getStsUploadToken".equals(api)) {
            if (!params.has("bucketName")) {
                ret = "BIZ_PARAM_ERROR::bucketName missing";
            } else {
                long expires = System.currentTimeMillis() + 3600_000L;
                String ak = "STS." + UUID.randomUUID().toString().replace("-", "");
                String sk = UUID.randomUUID().toString().replace("-", "");
                String token = UUID.randomUUID().toString();
                OssBucket.grant(params.get("bucketName").getAsString(), ak, sk, token, expires);
                SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
                iso.setTimeZone(TimeZone.getTimeZone("UTC"));
                answer.addProperty("accessKeyId", ak);
                answer.addProperty("accessKeySecret", sk);
                answer.addProperty("securityToken", token);
                answer.addProperty("expiration", iso.format(new Date(expires)));
            }
        } else if ("mtop.liteplay.app.plugin.upgrade".equals(api)) {
            JsonObject release = PluginServer.newest(params.has("pluginName") ? params.get("pluginName").getAsString() : null,
                    params.has("versionCode") ? params.get("versionCode").getAsLong() : 0);
            if (release != null) {
                answer = release.deepCopy();
                answer.remove("pluginName");
            }
        } else if ("mtop.liteplay.liteplayapp.start".equals(api)) {
            answer.addProperty("serverTime", System.currentTimeMillis());
            answer.addProperty("hasLogin", hasSession);
        } else {
            ret = "SYS_API_NOT_FOUND::API不存在";
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("api", api);
        reply.addProperty("v", path[3]);
        reply.add("ret", JsonParser.parseString("[\"" + ret + "\"]"));
        reply.add("data", answer);
        exchange.getResponseHeaders().set("EagleEye-TraceId", UUID.randomUUID().toString().replace("-", ""));
        StandinHttp.reply(exchange, 200, "application/json;charset=UTF-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** A data field that is a JSON object or a JSON string holding one; {} when absent. */
    private static JsonObject jsonField(JsonObject data, String name) {
        JsonElement field = data.get(name);
        if (field != null && field.isJsonPrimitive()) {
            field = JsonParser.parseString(field.getAsString());
        }
        return field != null && field.isJsonObject() ? field.getAsJsonObject() : new JsonObject();
    }
}
