// Stand-in for WindVane's upload service, the class its camera plug-in hands taken photos to. The
// stand-in's camera plug-in takes no photos, so nothing is uploaded through it.
package android.taobao.windvane.extra.jsbridge;

public class TBUploadService {
}
