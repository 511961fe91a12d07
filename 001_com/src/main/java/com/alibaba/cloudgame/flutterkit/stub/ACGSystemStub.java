/*
 * Asks the registered system service whether the app is in the background.
 */
package com.alibaba.cloudgame.flutterkit.stub;

import com.quatero.cloudgame.service.QuateRoGameService;
import com.quatero.cloudgame.service.base.CGSystemProtocol;

public class ACGSystemStub {
    /**
     * App是否处于后台
     *
     * @return true 后台 false 前台
     */
    boolean isAppInBackGround() {
        CGSystemProtocol cgSystemProtocol = QuateRoGameService.getService(CGSystemProtocol.class);
        if (cgSystemProtocol != null) {
            return cgSystemProtocol.isAppInBackGround();
        }
        // When no CGSystemProtocol service is registered, the app is reported as being in the
        // background.
        return true;
    }
}
