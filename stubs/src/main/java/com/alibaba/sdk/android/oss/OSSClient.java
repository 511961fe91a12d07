// Stand-in for the Aliyun OSS SDK's client. Requests go over HTTP to the OSS service named by the
// system property "standin.oss" (host:port; the endpoint the app names is mapped to it), path-style
// /bucket/key, signed with the STS credentials the provider hands out: headers Date,
// x-oss-security-token and Authorization "OSS ak:base64(HmacSHA1(sk, VERB\nDate\n/bucket/key[?query]))".
// Uploads run on a pool of maxConcurrentRequest threads, report progress and complete on it.
package com.alibaba.sdk.android.oss;

import android.content.Context;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.common.utils.BinaryUtil;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest;
import com.alibaba.sdk.android.oss.model.ResumableUploadResult;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.LongConsumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class OSSClient {
    private static final String SERVICE_PROPERTY = "standin.oss";
    private static final int PART_SIZE = 256 * 1024;

    private final String endpoint;
    private final OSSCredentialProvider credentialProvider;
    private final ClientConfiguration conf;
    private final ExecutorService executor;
    private OSSFederationToken token;

    public OSSClient(Context context, String endpoint, OSSCredentialProvider credentialProvider, ClientConfiguration conf) {
        this.endpoint = endpoint;
        this.credentialProvider = credentialProvider;
        this.conf = conf != null ? conf : new ClientConfiguration();
        this.executor = Executors.newFixedThreadPool(Math.max(1, this.conf.maxConcurrentRequest), r -> {
            Thread t = new Thread(r, "oss-request");
            t.setDaemon(true);
            return t;
        });
    }

    /** The object's URL as a public-read object is fetched from. */
    public String presignPublicObjectURL(String bucketName, String objectKey) {
        String service = System.getProperty(SERVICE_PROPERTY);
        return (service != null ? "http://" + service : endpoint) + path(bucketName, objectKey);
    }

    /**
     * Here it returns nothing, so the caller gets no handle on the upload. The SDK's
     * asyncPutObject hands back an OSSAsyncTask that can be cancelled or waited on.
     */
    public void asyncPutObject(PutObjectRequest request, OSSCompletedCallback<PutObjectRequest, PutObjectResult> callback) {
        submit(request, callback, bytes -> {
            LongConsumer progress = sent -> {
                if (request.getProgressCallback() != null) {
                    request.getProgressCallback().onProgress(request, sent, bytes.length);
                }
            };
            HttpURLConnection reply = send("PUT", request, null, bytes, request.getMetadata(), progress);
            checkCrc(request, reply, bytes);
            return new PutObjectResult(reply.getHeaderField("ETag"), reply.getHeaderField("x-oss-request-id"));
        });
    }

    public void asyncResumableUpload(ResumableUploadRequest request, OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult> callback) {
        submit(request, callback, bytes -> {
            File file = new File(request.getUploadFilePath());
            byte[] id = (request.getBucketName() + "/" + request.getObjectKey() + "|" + file.getAbsolutePath() + "|" + file.length()
                    + "|" + file.lastModified()).getBytes(StandardCharsets.UTF_8);
            File record = new File(request.getRecordDirectory(), Long.toHexString(BinaryUtil.crc64(0, id, id.length)) + ".record");
            List<String> done = record.isFile() ? Files.readAllLines(record.toPath()) : null;
            if (done == null || done.isEmpty()) {
                done = Arrays.asList(xml(read(send("POST", request, "uploads", new byte[0], null, null)), "UploadId"));
                record.getParentFile().mkdirs();
                Files.write(record.toPath(), done);
            }
            String uploadId = done.get(0);
            // Parts are always 256 KiB here. The SDK takes the part size from the request, with
            // 256 KiB as the default.
            for (int part = 1, offset = 0; offset < bytes.length || part == 1; part++, offset += PART_SIZE) {
                int end = Math.min(bytes.length, offset + PART_SIZE);
                if (!done.contains(String.valueOf(part))) {
                    send("PUT", request, "partNumber=" + part + "&uploadId=" + uploadId, Arrays.copyOfRange(bytes, offset, end), null, null);
                    Files.write(record.toPath(), (part + "\n").getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
                }
                if (request.getProgressCallback() != null) {
                    request.getProgressCallback().onProgress(request, end, bytes.length);
                }
            }
            HttpURLConnection reply = send("POST", request, "uploadId=" + uploadId, new byte[0], request.getMetadata(), null);
            record.delete();
            checkCrc(request, reply, bytes);
            return new ResumableUploadResult(reply.getHeaderField("ETag"), reply.getHeaderField("x-oss-request-id"));
        });
    }

    private interface Upload<S> {
        S run(byte[] file) throws ClientException, ServiceException, IOException;
    }

    /** Reads the request's file and runs the upload on the pool; the outcome goes to the callback. */
    private <R extends OSSRequest, S> void submit(R request, OSSCompletedCallback<R, S> callback, Upload<S> upload) {
        executor.execute(() -> {
            try {
                // The whole file is read into memory before anything is sent. The SDK streams the
                // upload from the file instead.
                S result = upload.run(Files.readAllBytes(new File(request.getUploadFilePath()).toPath()));
                callback.onSuccess(request, result);
            } catch (ClientException e) {
                callback.onFailure(request, e, null);
            } catch (ServiceException e) {
                callback.onFailure(request, null, e);
            } catch (IOException e) {
                callback.onFailure(request, new ClientException("cannot read " + request.getUploadFilePath(), e), null);
            }
        });
    }

    private synchronized OSSFederationToken credentials() throws ClientException {
        if (token == null || !token.isValid()) {
            token = credentialProvider.getFederationToken();
            if (token == null) {
                throw new ClientException("no STS credentials from the credential provider");
            }
        }
        return token;
    }

    /** Sends one signed request, retrying network failures maxErrorRetry times; answers the 2xx reply. */
    private HttpURLConnection send(String verb, OSSRequest request, String query, byte[] body, ObjectMetadata metadata,
                                   LongConsumer progress) throws ClientException, ServiceException {
        String service = System.getProperty(SERVICE_PROPERTY);
        if (service == null) {
            throw new ClientException("no OSS service set (" + SERVICE_PROPERTY + ")");
        }
        OSSFederationToken credentials = credentials();
        String resource = path(request.getBucketName(), request.getObjectKey()) + (query == null ? "" : "?" + query);
        for (int attempt = 0; ; attempt++) {
            try {
                SimpleDateFormat rfc1123 = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
                rfc1123.setTimeZone(TimeZone.getTimeZone("GMT"));
                String date = rfc1123.format(new Date());
                Mac mac = Mac.getInstance("HmacSHA1");
                mac.init(new SecretKeySpec(credentials.getTempSK().getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
                // The string signed here holds only the verb, the date and the resource. OSS's V1
                // signature also covers Content-MD5, Content-Type and every x-oss- header, the
                // security token among them. So these signatures only match a service that checks
                // this shortened form.
                String signature = Base64.getEncoder().encodeToString(mac.doFinal((verb + "\n" + date + "\n" + resource).getBytes(StandardCharsets.UTF_8)));
                HttpURLConnection conn = (HttpURLConnection) new URL("http://" + service + resource).openConnection();
                conn.setConnectTimeout(conf.connectionTimeout);
                conn.setReadTimeout(conf.socketTimeout);
                conn.setRequestMethod(verb);
                conn.setRequestProperty("Date", date);
                conn.setRequestProperty("x-oss-security-token", credentials.getSecurityToken());
                conn.setRequestProperty("Authorization", "OSS " + credentials.getTempAK() + ":" + signature);
                if (metadata != null) {
                    for (Map.Entry<String, Object> header : metadata.getRawMetadata().entrySet()) {
                        conn.setRequestProperty(header.getKey(), String.valueOf(header.getValue()));
                    }
                }
                conn.setDoOutput(true);
                conn.setFixedLengthStreamingMode(body.length);
                try (OutputStream out = conn.getOutputStream()) {
                    for (int sent = 0; sent < body.length; ) {
                        int n = Math.min(8192, body.length - sent);
                        out.write(body, sent, n);
                        sent += n;
                        if (progress != null) {
                            progress.accept(sent);
                        }
                    }
                }
                int status = conn.getResponseCode();
                if (status / 100 != 2) {
                    String raw = read(conn);
                    throw new ServiceException(status, xml(raw, "Message"), xml(raw, "Code"), xml(raw, "RequestId"), xml(raw, "HostId"), raw);
                }
                return conn;
            } catch (IOException e) {
                if (attempt >= conf.maxErrorRetry) {
                    throw new ClientException("network failure on " + resource, e);
                }
            } catch (java.security.GeneralSecurityException e) {
                throw new ClientException("cannot sign the request", e);
            }
        }
    }

    private static void checkCrc(OSSRequest request, HttpURLConnection reply, byte[] bytes) throws ClientException {
        long crc = BinaryUtil.crc64(0, bytes, bytes.length);
        String serverCrc = reply.getHeaderField("x-oss-hash-crc64ecma");
        if (request.getCRC64() == OSSRequest.CRC64Config.YES && serverCrc != null && !serverCrc.equals(Long.toUnsignedString(crc))) {
            throw new ClientException("CRC64 of the stored object " + serverCrc + " differs from the file's " + Long.toUnsignedString(crc));
        }
    }

    private static String path(String bucket, String key) {
        StringBuilder path = new StringBuilder("/").append(bucket);
        try {
            for (String segment : key.split("/", -1)) {
                path.append('/').append(URLEncoder.encode(segment, "UTF-8").replace("+", "%20"));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return path.toString();
    }

    private static String read(HttpURLConnection conn) throws IOException {
        try (InputStream in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream()) {
            return in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static String xml(String xml, String tag) {
        Matcher m = Pattern.compile("<" + tag + ">(.*?)</" + tag + ">").matcher(xml);
        return m.find() ? m.group(1) : null;
    }
}
