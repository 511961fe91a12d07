/*
 * Lego bundle wrapper that hands out the device-management API. It looks up the bundle registered
 * as DevmgrBizBu on first use and caches it in a static field.
 */
package com.alibaba.cg.ott.joystick.client.devmgr.api;

import com.alibaba.cg.ott.joystick.client.idc.lego.LegoApiBundle;
import com.alibaba.cg.ott.joystick.commonutil.LogEx;

/**
 * 设备管理业务API包装类
 * 方法说明请看本包下 IDevmgrApi.java
 */
public class DevmgrApiBu extends LegoApiBundle {

    private static IDevmgrApi mApi;

    private String tag() {
        return LogEx.tag(this);
    }

    // 业务模块需覆盖重载以下两个方法
    @Override
    protected void onBundleCreate() {
        // Clears the cache so the next api() call fetches the bundle again.
        mApi = null;
    }

    @Override
    protected void onBundleDestroy() {
        // 无须处理
    }

    public static IDevmgrApi api() {
        if (mApi == null) {
            mApi = (IDevmgrApi) getLegoBundle("DevmgrBizBu");
        }
        return mApi;
    }


}
