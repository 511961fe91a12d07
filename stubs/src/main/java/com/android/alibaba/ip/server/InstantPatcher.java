// Stand-in for the hot-patch runtime's InstantPatcher: looks for a patch to load at start-up.
// No patch is ever installed in this build, so applyPatch finds none and changes nothing.
package com.android.alibaba.ip.server;

import android.content.Context;
import android.util.Log;

public class InstantPatcher {
    private final Context context;

    private InstantPatcher(Context context) {
        this.context = context;
    }

    public static InstantPatcher create(Context context) {
        return new InstantPatcher(context);
    }

    public void applyPatch() {
        Log.i("InstantPatcher", "no patch installed for " + context.getPackageName());
    }
}
