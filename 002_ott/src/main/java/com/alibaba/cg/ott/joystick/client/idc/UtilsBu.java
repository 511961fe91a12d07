/*
 * Ties shared-library lifetime to this bundle. On creation it initializes the socket module and
 * the connectivity, app-state and permission observers, then creates the RcUtil singleton. On
 * destruction it frees them.
 */
package com.alibaba.cg.ott.joystick.client.idc;

import com.alibaba.cg.ott.joystick.client.idc.lego.LegoBundle;
import com.alibaba.cg.ott.joystick.client.idc.nioasynsock.AsynSockModule;
import com.alibaba.cg.ott.joystick.client.idc.util.AppStatObserver;
import com.alibaba.cg.ott.joystick.client.idc.util.ConnectivityMgr;
import com.alibaba.cg.ott.joystick.client.permission.PermissionObserver;
import com.alibaba.cg.ott.joystick.commonutil.LogEx;

public class UtilsBu extends LegoBundle {

    private String tag() {
        return LogEx.tag(this);
    }

    @Override
    protected void onBundleCreate() {
        sharelibs_init();

        RcUtil.createInst();
    }

    @Override
    protected void onBundleDestroy() {
        sharelibs_freeIf();

        RcUtil.freeInstIf();
    }

    private void sharelibs_init() {
        AsynSockModule.initModule();

        ConnectivityMgr.createInst();

        AppStatObserver.createInst();

        PermissionObserver.createInst();
    }

    /**
     * Frees the shared libraries in the reverse of the order in which sharelibs_init created them.
     */
    private void sharelibs_freeIf() {
        PermissionObserver.freeInstIf();

        AppStatObserver.freeInstIf();

        ConnectivityMgr.freeInstIf();

        AsynSockModule.freeModule();
    }
}
