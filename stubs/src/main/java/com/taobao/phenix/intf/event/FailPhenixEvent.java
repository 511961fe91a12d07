// Stand-in for Phenix's failure event: the URL, the HTTP status (0 when there was no HTTP reply)
// and Phenix's own result code.
package com.taobao.phenix.intf.event;

public class FailPhenixEvent {
    /** Reading the image failed (network, file or asset). */
    public static final int LOAD_FAILED = -1;
    /** The bytes are no image a decoder can read. */
    public static final int DECODE_FAILED = -2;
    /** No loader serves the URL (no HTTP loader set up, or no image CDN stand-in to map it to). */
    public static final int NO_LOADER = -3;

    private final String url;
    private final int httpCode;
    private final int resultCode;
    private final String httpMessage;

    public FailPhenixEvent(String url, int httpCode, int resultCode, String httpMessage) {
        this.url = url;
        this.httpCode = httpCode;
        this.resultCode = resultCode;
        this.httpMessage = httpMessage;
    }

    public String getUrl() {
        return url;
    }

    public int getHttpCode() {
        return httpCode;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getHttpMessage() {
        return httpMessage;
    }

    @Override
    public String toString() {
        return "FailPhenixEvent(" + url + ", http " + httpCode + ", result " + resultCode + ", " + httpMessage + ")";
    }
}
