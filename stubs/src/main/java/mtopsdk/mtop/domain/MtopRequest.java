// Stand-in for the MTOP SDK's request: API name, version and the JSON data. The flag for a request
// that needs the session is taken and not kept: MtopBusiness sends the session whenever there is one.
package mtopsdk.mtop.domain;

public class MtopRequest {
    private String apiName;
    private String version;
    private String data = "{}";

    public void setApiName(String apiName) {
        this.apiName = apiName;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setNeedEcode(boolean needEcode) {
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

    public String getData() {
        return data;
    }
}
