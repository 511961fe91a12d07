// Stand-in for the ali-user SDK's QR confirm result texts: title, subtitle and the button's text.
package com.ali.user.mobile.scan.model;

public class CommonScanResult {
    public String titleMsg;
    public String subTitleMsg;
    public String confirmMsg;

    public CommonScanResult(String titleMsg, String subTitleMsg, String confirmMsg) {
        this.titleMsg = titleMsg;
        this.subTitleMsg = subTitleMsg;
        this.confirmMsg = confirmMsg;
    }
}
