/*
 * Looks up the bundle registered as "IdcBizBu" on the first api() call and caches it as IIdcApi. A
 * null lookup is retried on the next call, and onBundleCreate clears the cache.
 */
package com.alibaba.cg.ott.joystick.client.idc.api;

import com.alibaba.cg.ott.joystick.client.idc.lego.LegoApiBundle;

public class IdcApiBu extends LegoApiBundle {

    private String tag() {
        return "IdcApiBu";
    }

    private static IIdcApi mApi;

    @Override
    protected void onBundleCreate() {
        mApi = null;
    }

    @Override
    protected void onBundleDestroy() {

    }

    public static IIdcApi api() {
        if (mApi == null) {
            mApi = (IIdcApi) getLegoBundle("IdcBizBu");
        }

        return mApi;
    }
}
