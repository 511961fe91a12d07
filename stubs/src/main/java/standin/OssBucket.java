// Stand-in for the Aliyun OSS service on this machine: buckets as folders under a temporary
// directory. Writes need STS credentials the MTOP gateway stand-in granted (ak, token, and an
// HMAC-SHA1 signature with the secret over "VERB\nDate\n/bucket/key[?query]"); reads are open for
// objects stored public-read. PUT /bucket/key stores an object; POST ?uploads, PUT
// ?partNumber&uploadId and POST ?uploadId run a multipart upload. Replies carry ETag (MD5 hex),
// x-oss-request-id and x-oss-hash-crc64ecma; errors are OSS-style XML.
package standin;

import com.alibaba.sdk.android.oss.common.utils.BinaryUtil;
import com.sun.net.httpserver.HttpExchange;
import com.taobao.downloader.util.Md5Util;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class OssBucket {
    private static final Map<String, String[]> GRANTS = new ConcurrentHashMap<>();
    private static final Map<String, TreeMap<Integer, byte[]>> UPLOADS = new ConcurrentHashMap<>();
    private static File sRoot;
    private static String sAddress;

    private OssBucket() {
    }

    /** Starts the bucket service once; returns and sets "standin.oss" to its host:port. */
    public static synchronized String start() throws IOException {
        if (sAddress == null) {
            sRoot = Files.createTempDirectory("standin-oss").toFile();
            sAddress = StandinHttp.start("standin.oss", OssBucket::handle);
        }
        return sAddress;
    }

    /** Lets the holder of ak/sk/token write to the bucket until expiresAt (ms). */
    static void grant(String bucket, String ak, String sk, String token, long expiresAt) {
        GRANTS.put(ak, new String[]{bucket, sk, token, String.valueOf(expiresAt)});
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        String query = exchange.getRequestURI().getRawQuery();
        String bucket = path.substring(1, Math.max(1, path.indexOf('/', 1)));
        File object = new File(sRoot, path.substring(1));
        String method = exchange.getRequestMethod();
        String requestId = UUID.randomUUID().toString().replace("-", "").toUpperCase();
        exchange.getResponseHeaders().set("x-oss-request-id", requestId);
        if ("GET".equals(method)) {
            // Only objects stored public-read are served, and the Authorization header is not
            // checked here, so a signed GET of a private object gets 403, unlike OSS, which serves
            // it when the signature is valid.
            if (object.isFile() && new File(object.getPath() + ".public-read").exists()) {
                StandinHttp.reply(exchange, 200, "application/octet-stream", Files.readAllBytes(object.toPath()));
            } else {
                error(exchange, requestId, object.isFile() ? 403 : 404, object.isFile() ? "AccessDenied" : "NoSuchKey", path);
            }
            return;
        }
        // The string signed here leaves out Content-MD5, Content-Type and the x-oss- headers and
        // takes the whole raw query, whereas OSS signs those headers and only the query's
        // sub-resources.
        String refused = refusal(exchange, bucket, method + "\n" + exchange.getRequestHeaders().getFirst("Date") + "\n" + path + (query == null ? "" : "?" + query));
        if (refused != null) {
            error(exchange, requestId, 403, refused, path);
            return;
        }
        Map<String, String> q = StandinHttp.fields(query);
        byte[] body = StandinHttp.body(exchange);
        if ("POST".equals(method) && q.containsKey("uploads")) {
            String uploadId = UUID.randomUUID().toString().replace("-", "");
            UPLOADS.put(uploadId, new TreeMap<>());
            StandinHttp.reply(exchange, 200, "application/xml", ("<InitiateMultipartUploadResult><UploadId>" + uploadId
                    + "</UploadId></InitiateMultipartUploadResult>").getBytes(StandardCharsets.UTF_8));
            return;
        }
        TreeMap<Integer, byte[]> parts = q.containsKey("uploadId") ? UPLOADS.get(q.get("uploadId")) : null;
        if (q.containsKey("uploadId") && parts == null) {
            error(exchange, requestId, 404, "NoSuchUpload", path);
        } else if ("PUT".equals(method) && parts != null) {
            parts.put(Integer.parseInt(q.get("partNumber")), body);
            stored(exchange, body);
        } else if ("POST".equals(method) && parts != null) {
            // The part list in the completion body is ignored, and every uploaded part is joined
            // in part-number order, unlike OSS, which builds the object from the parts that list
            // names. The reply then carries the whole object's MD5 as ETag and has no XML body.
            ByteArrayOutputStream whole = new ByteArrayOutputStream();
            for (byte[] part : parts.values()) {
                whole.write(part);
            }
            UPLOADS.remove(q.get("uploadId"));
            store(exchange, object, whole.toByteArray());
        } else if ("PUT".equals(method)) {
            store(exchange, object, body);
        } else {
            error(exchange, requestId, 405, "MethodNotAllowed", path);
        }
    }

    private static void store(HttpExchange exchange, File object, byte[] bytes) throws IOException {
        object.getParentFile().mkdirs();
        Files.write(object.toPath(), bytes);
        File publicRead = new File(object.getPath() + ".public-read");
        if ("public-read".equals(exchange.getRequestHeaders().getFirst("x-oss-object-acl"))) {
            publicRead.createNewFile();
        } else {
            publicRead.delete();
        }
        stored(exchange, bytes);
    }

    private static void stored(HttpExchange exchange, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("ETag", "\"" + Md5Util.computeMD5(bytes).toUpperCase() + "\"");
        exchange.getResponseHeaders().set("x-oss-hash-crc64ecma", Long.toUnsignedString(BinaryUtil.crc64(0, bytes, bytes.length)));
        StandinHttp.reply(exchange, 200, null, new byte[0]);
    }

    /** The error code refusing the request, or null when its credentials allow it. */
    private static String refusal(HttpExchange exchange, String bucket, String stringToSign) {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        if (authorization == null || !authorization.startsWith("OSS ") || !authorization.contains(":")) {
            return "AccessDenied";
        }
        String ak = authorization.substring(4, authorization.lastIndexOf(':'));
        String[] grant = GRANTS.get(ak);
        if (grant == null) {
            return "InvalidAccessKeyId";
        }
        if (!grant[2].equals(exchange.getRequestHeaders().getFirst("x-oss-security-token"))) {
            return "InvalidSecurityToken";
        }
        if (Long.parseLong(grant[3]) < System.currentTimeMillis()) {
            return "SecurityTokenExpired";
        }
        if (!grant[0].equals(bucket)) {
            return "AccessDenied";
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(grant[1].getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            String signature = Base64.getEncoder().encodeToString(mac.doFinal(stringToSign.getBytes(StandardCharsets.UTF_8)));
            return signature.equals(authorization.substring(authorization.lastIndexOf(':') + 1)) ? null : "SignatureDoesNotMatch";
        } catch (Exception e) {
            return "SignatureDoesNotMatch";
        }
    }

    private static void error(HttpExchange exchange, String requestId, int status, String code, String resource) throws IOException {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>" + code + "</Code><Message>" + code + " on " + resource
                + "</Message><RequestId>" + requestId + "</RequestId><HostId>" + sAddress + "</HostId></Error>";
        StandinHttp.reply(exchange, status, "application/xml", xml.getBytes(StandardCharsets.UTF_8));
    }
}
