// Stand-in for the MTOP SDK's request: API name, version, the JSON data and whether it needs the
// session (needEcode: MtopBusiness then logs in through the app's login adapter when the gateway
// refuses the session, and sends it again).
package mtopsdk.mtop.domain;

public class MtopRequest {
    private String apiName;
    private String version;
    private boolean needEcode;
    private String data = "{}";

    public void setApiName(String apiName) {
        this.apiName = apiName;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setNeedEcode(boolean needEcode) {
        this.needEcode = needEcode;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getApiName() {
        return apiName;
    }

    public String getVersion() {
        return version;
    }

    public boolean isNeedEcode() {
        return needEcode;
    }

    public String getData() {
        return data;
    }
}
