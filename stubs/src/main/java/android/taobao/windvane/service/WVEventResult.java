// Stand-in for WindVane's event result: a listener that handled an event answers one; the app's
// listener answers none, so it carries nothing here.
package android.taobao.windvane.service;

public class WVEventResult {
}
