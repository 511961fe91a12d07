// Stand-in for the update SDK's state of one update run, handed from processor to processor; a
// processor that stops the run sets success false and an error code.
package com.taobao.update.apk;

import android.content.Context;

public class ApkUpdateContext {
    public final Context context;
    public boolean background;
    public MainUpdateData mainUpdate;
    public boolean success = true;
    public int errorCode;
    public boolean exceedUpdateTimes;

    public ApkUpdateContext(Context context) {
        this.context = context;
    }
}
