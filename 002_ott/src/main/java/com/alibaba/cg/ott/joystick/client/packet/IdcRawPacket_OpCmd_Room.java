/*
 * Sends a single int, showAction, under packet id 10551; decode accepts any int value and always
 * returns true.
 */
package com.alibaba.cg.ott.joystick.client.packet;

import android.util.Log;

import com.alibaba.cg.ott.joystick.commonutil.LogEx;

import java.nio.ByteBuffer;

public class IdcRawPacket_OpCmd_Room extends BaseIdcPacket {
    /**
     * The only payload value: encode writes it as one 4-byte int, and decode reads it back the
     * same way.
     */
    public int showAction;
    
    public IdcRawPacket_OpCmd_Room() {
        super(10551);
    }

    @Override
    public void param_preEncode() {
    }

    @Override
    public int param_length() {
        return 8;
    }

    @Override
    public void param_encode(ByteBuffer bf) {
        bf.putInt(showAction);
        Log.e("shine", "param_EEncode showAction=" + showAction);
    }

    @Override
    public boolean param_decode(ByteBuffer bf) {
        showAction = bf.getInt();
        Log.e("shine", "param_DDecode showAction=" + showAction);
        return true;
    }

    @Override
    public String param_toString() {
        return "showAction : " + showAction;
    }


    private String tag() {
        return LogEx.tag(this);
    }
}
