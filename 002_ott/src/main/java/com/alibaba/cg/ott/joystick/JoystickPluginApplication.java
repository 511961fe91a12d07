/*
 * Plugin application that keeps its application context in a static field and registers a
 * CGJoyStickAdapter as the CGJoyStickProtocol service when it is created.
 */
package com.alibaba.cg.ott.joystick;

import android.app.Application;
import android.content.Context;

import com.alibaba.cg.ott.service.protocol.CGJoyStickProtocol;
import com.calbetra.agileplugin.component.AgilePluginApplication;
import com.quatero.cloudgame.service.QuateRoGameService;

public class JoystickPluginApplication extends AgilePluginApplication {

    private static Application mApplication;

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered at startup so that ConnectLoadingActivity can obtain the adapter through
        // QuateRoGameService.getService.
        QuateRoGameService.registerService(CGJoyStickProtocol.class, new CGJoyStickAdapter());
    }


    public static Application getInstance() {
        return mApplication;
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so getInstance returns null only before the
        // application is attached.
        mApplication = (Application) base.getApplicationContext();
    }
}
