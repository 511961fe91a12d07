/*
 * Lazily fetches the system ConnectivityManager from the shared context and caches it.
 */
package com.alibaba.cg.ott.joystick.client.idc.util;

import android.net.ConnectivityManager;

import com.alibaba.cg.ott.joystick.utils.JoystickClientContexttUtil;

public class SharelibCtx {
    private static ConnectivityManager mConnMgr;

    public static ConnectivityManager connMgr() {
        // While no context is available the method returns null and retries on the next call; once
        // cached, the manager is reused.
        if (mConnMgr == null && JoystickClientContexttUtil.getContext() != null) {
            mConnMgr = ConnectivityManager.class.cast(JoystickClientContexttUtil.getContext().getSystemService(android.content.Context.CONNECTIVITY_SERVICE));
        }

        return mConnMgr;
    }
}
