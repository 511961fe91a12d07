// Stand-in for the MTOP SDK's response: the HTTP status, headers and body of the gateway's reply,
// with the body's "api", "ret" ("CODE::message") and "data" read out, and the status tests.
// Codes starting ANDROID_SYS_ are the SDK's own (no reply to read); SYS_ are the gateway's.
package mtopsdk.mtop.domain;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;

public class MtopResponse {
    public static final String SUCCESS = "SUCCESS";
    public static final String NETWORK_ERROR = "ANDROID_SYS_NETWORK_ERROR";
    public static final String PARSE_ERROR = "ANDROID_SYS_JSONDATA_PARSE_ERROR";
    private static final String SESSION_EXPIRED = "SYS_SESSION_EXPIRED";
    private static final String REQUEST_EXPIRED = "SYS_REQUEST_EXPIRED";
    private static final String API_LOCKED = "SYS_API_LOCKED";

    private String api;
    private int responseCode;
    private String retCode;
    private String retMsg;
    private Map<String, List<String>> headerFields = Collections.emptyMap();
    private byte[] bytedata;
    private JSONObject dataJsonObject;

    /** An error the SDK raises itself, before or instead of a reply. */
    public MtopResponse(String api, String retCode, String retMsg) {
        this.api = api;
        this.retCode = retCode;
        this.retMsg = retMsg;
    }

    /** A reply from the gateway. */
    public MtopResponse(String api, int responseCode, Map<String, List<String>> headerFields, byte[] body) {
        this(api, PARSE_ERROR, "reply is not an MTOP reply, HTTP " + responseCode);
        this.responseCode = responseCode;
        this.headerFields = headerFields;
        this.bytedata = body;
        try {
            JSONObject json = new JSONObject(new String(body, StandardCharsets.UTF_8));
            JSONArray ret = json.getJSONArray("ret");
            String[] codeAndMsg = ret.getString(0).split("::", 2);
            this.retCode = codeAndMsg[0];
            this.retMsg = codeAndMsg.length > 1 ? codeAndMsg[1] : "";
            this.api = json.optString("api", api);
            this.dataJsonObject = json.optJSONObject("data");
        } catch (Exception e) {
            // keeps the parse error set above
        }
    }

    public String getApi() {
        return api;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getRetCode() {
        return retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public Map<String, List<String>> getHeaderFields() {
        return headerFields;
    }

    public byte[] getBytedata() {
        return bytedata;
    }

    public JSONObject getDataJsonObject() {
        return dataJsonObject;
    }

    public boolean isApiSuccess() {
        return responseCode == 200 && SUCCESS.equals(retCode);
    }

    public boolean isSessionInvalid() {
        return SESSION_EXPIRED.equals(retCode);
    }

    public boolean isSystemError() {
        return retCode != null && retCode.startsWith("SYS_");
    }

    public boolean isNetworkError() {
        return NETWORK_ERROR.equals(retCode);
    }

    public boolean isExpiredRequest() {
        return REQUEST_EXPIRED.equals(retCode);
    }

    public boolean is41XResult() {
        return responseCode >= 410 && responseCode < 420;
    }

    public boolean isApiLockedResult() {
        return API_LOCKED.equals(retCode);
    }

    public boolean isMtopSdkError() {
        return retCode != null && retCode.startsWith("ANDROID_SYS_");
    }
}
