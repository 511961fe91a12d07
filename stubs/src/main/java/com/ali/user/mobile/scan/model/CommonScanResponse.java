// Stand-in for the ali-user SDK's QR confirm response: the sign-in service's code (0 is success)
// and, for a failure, a CommonScanResult.
package com.ali.user.mobile.scan.model;

public class CommonScanResponse {
    public int code;
    public Object returnValue;

    public CommonScanResponse(int code, Object returnValue) {
        this.code = code;
        this.returnValue = returnValue;
    }
}
