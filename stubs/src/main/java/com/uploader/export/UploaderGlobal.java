// Stand-in for the uploader SDK's global set-up: the context, one app key per environment and the
// dependency that names the current environment. The app only sets it up and uploads nothing
// through it, so the set-up is taken and not kept.
package com.uploader.export;

import android.content.Context;
import com.uploader.portal.UploaderDependencyImpl;

public final class UploaderGlobal {
    private UploaderGlobal() {
    }

    public static void setContext(Context context) {
    }

    public static void putElement(int env, String appKey) {
    }

    public static void putDependency(UploaderDependencyImpl dependency) {
    }
}
