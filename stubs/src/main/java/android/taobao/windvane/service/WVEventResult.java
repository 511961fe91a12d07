// Stand-in for WindVane's event result: a listener that handled an event says so with one.
package android.taobao.windvane.service;

public class WVEventResult {
    public final boolean isSuccess;
    public final Object resultObj;

    public WVEventResult(boolean isSuccess, Object resultObj) {
        this.isSuccess = isSuccess;
        this.resultObj = resultObj;
    }
}
