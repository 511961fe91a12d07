package com.alibaba.cg.ott.joystick.ui.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import com.alibaba.cg.ott.joystick.ui.widget.OttRcJosyStickView;
import com.alibaba.cg.ott.service.protocol.CGJoyStickProtocol;
import com.calbetra.agileplugin.component.AgilePluginActivity;
import com.quatero.cloudgame.service.QuateRoGameService;

/**
 * The gamepad screen, opened by alicg://remotecontrol/joystick/show once the TV is connected. It
 * shows the standard pad, which sends every key and stick to the TV; back disconnects.
 */
public class JoystickGroupActivity extends AgilePluginActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new OttRcJosyStickView(this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back ends the TV session, then the default handling closes the pad.
        CGJoyStickProtocol joyStick = QuateRoGameService.getService(CGJoyStickProtocol.class);
        if (keyCode == KeyEvent.KEYCODE_BACK && null != joyStick) joyStick.disconnect();
        return super.onKeyDown(keyCode, event);
    }
}
