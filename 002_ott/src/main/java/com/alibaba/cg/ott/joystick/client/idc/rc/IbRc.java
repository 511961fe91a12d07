/*
 * Singleton that turns remote-control input (keys, sticks, mouse and text) into raw IDC packets
 * and hands them to the connection reached through IdcApiBu. Each send method first checks that
 * the connection is established and drops the input silently if it is not. The value returned is
 * that established state, not whether the packet went out. Stick events use one of two encodings,
 * chosen by the static isUserNew flag.
 */
package com.alibaba.cg.ott.joystick.client.idc.rc;

import android.util.Log;

import com.alibaba.cg.ott.joystick.client.idc.api.IdcApiBu;
import com.alibaba.cg.ott.joystick.client.idc.ib.IbPublic;
import com.alibaba.cg.ott.joystick.client.packet.IdcRawPacket_Cmd_SendText;
import com.alibaba.cg.ott.joystick.client.packet.IdcRawPacket_OpCmd_Key;
import com.alibaba.cg.ott.joystick.client.packet.IdcRawPacket_OpCmd_Mouse;
import com.alibaba.cg.ott.joystick.client.packet.IdcRawPacket_OpCmd_Room;
import com.alibaba.cg.ott.joystick.client.packet.IdcRawPacket_OpCmd_Stick;
import com.alibaba.cg.ott.joystick.client.packet.IdcRawPacket_OpCmd_Stick_New;
import com.alibaba.cg.ott.joystick.commonutil.LogEx;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class IbRc implements IbPublic.IIbRc {

    // tag
    private String tag() {
        return LogEx.tag(this);
    }

    // inst
    private static IbRc mInst;
    public static void createInst() {
        mInst = new IbRc();
    }
    public static void freeInstIf() {
        if (mInst != null) {
            IbRc objTmp = mInst;
            mInst = null;
            objTmp.closeObj();
        }
    }
    public static IbRc getInst() {
        if (mInst == null) {
            createInst();
        }
        return mInst;
    }
    public static boolean haveInst() {
        return mInst != null;
    }

    private IbRc() {
        LogEx.i(tag(), "hit");
    }

    private void closeObj() {
        LogEx.i(tag(), "hit");
    }

    public static class IbMultitouchEvtDo {

        // multi touch property count
        public int mt_pc;

        // multi touch data
        // ex. node: mt_dt.get(n/mt_pc)[n%mt_pc]
        // point 1
        //      [0]: action
        //      [1]: x
        //      [2]: y
        //      [3]: slot
        //      [4]: tracking id
        public List<int[]> mt_dt;

        public IbMultitouchEvtDo() {
            mt_dt = new ArrayList<int[]>();
        }
    }

    @Override
    public boolean sendKeyEventIf(IbPublic.IbKey kcd, boolean bMake) {
        boolean bEstablished = IdcApiBu.api().idcComm().isEstablished();
        if (bEstablished) {
            if(bMake){
                // Pressing ROOM sends a room packet with showAction 1 instead of a key packet;
                // releasing ROOM takes the else branch and sends an ordinary key-up with its
                // Android value.
                if(kcd== IbPublic.IbKey.ROOM){
                    IdcRawPacket_OpCmd_Room opCmdRoom = new IdcRawPacket_OpCmd_Room();
                    opCmdRoom.showAction = 1;
                    // push to cache
                    IdcApiBu.api().idcComm().sendPacket(opCmdRoom);
                }else {
                    IdcRawPacket_OpCmd_Key opCmdKey = new IdcRawPacket_OpCmd_Key();
                    opCmdKey.keyCode = kcd.mAndroidVal;
                    opCmdKey.op = ((bMake) ? (IdcRawPacket_OpCmd_Key.KeyCmdOp.keyDown) : (IdcRawPacket_OpCmd_Key.KeyCmdOp.keyUp));

                    // push to cache
                    IdcApiBu.api().idcComm().sendPacket(opCmdKey);
                }
            }
            else {
                IdcRawPacket_OpCmd_Key opCmdKey = new IdcRawPacket_OpCmd_Key();
                opCmdKey.keyCode = kcd.mAndroidVal;
                opCmdKey.op = ((bMake) ? (IdcRawPacket_OpCmd_Key.KeyCmdOp.keyDown) : (IdcRawPacket_OpCmd_Key.KeyCmdOp.keyUp));

                // push to cache
                IdcApiBu.api().idcComm().sendPacket(opCmdKey);
            }

        }

        return bEstablished;
    }

    @Override
    public boolean sendKeyEvent(int keyCode, boolean bMake) {
        // Like sendKeyEventIf but with a raw key code and no ROOM case; both branches build the
        // same packet, and op is keyDown on press and keyUp on release.
        boolean bEstablished = IdcApiBu.api().idcComm().isEstablished();
        if (bEstablished) {
            Log.e("IbRc","===================sendKeyEvent:"+keyCode+",bIsKeyDown"+bMake);
            if(bMake){
                IdcRawPacket_OpCmd_Key opCmdKey = new IdcRawPacket_OpCmd_Key();
                opCmdKey.keyCode = keyCode;
                opCmdKey.op = ((bMake) ? (IdcRawPacket_OpCmd_Key.KeyCmdOp.keyDown) : (IdcRawPacket_OpCmd_Key.KeyCmdOp.keyUp));

                // push to cache
                IdcApiBu.api().idcComm().sendPacket(opCmdKey);
            }
            else {
                IdcRawPacket_OpCmd_Key opCmdKey = new IdcRawPacket_OpCmd_Key();
                opCmdKey.keyCode = keyCode;
                opCmdKey.op = ((bMake) ? (IdcRawPacket_OpCmd_Key.KeyCmdOp.keyDown) : (IdcRawPacket_OpCmd_Key.KeyCmdOp.keyUp));

                // push to cache
                IdcApiBu.api().idcComm().sendPacket(opCmdKey);
            }

        }

        return bEstablished;
    }
    /**
     * Picks the stick encoding: true sends dead-zoned floats in an IdcRawPacket_OpCmd_Stick_New
     * packet, false sends values scaled to 0 to 255 in an IdcRawPacket_OpCmd_Stick packet; being
     * static, it applies to every caller.
     */
    public static boolean isUserNew;

    @Override
    public boolean sendStickEventIf(boolean bIsLeft, float hatX, float hatY, int hatZ, boolean newPackatFlag) {
        boolean bEstablished = IdcApiBu.api().idcComm().isEstablished();
        String jStr;
        String format;
        if (bEstablished) {
            if(isUserNew){

                // Dead zone: magnitudes under 0.05 are sent as exactly 0.
                if(Math.abs(hatX)<0.05){
                    hatX = 0;
                }
                if(Math.abs(hatY)<0.05){
                   hatY = 0;
                }
                Log.e("sendStickEventIf",",x ="+hatX+",y="+hatY);
                if(bIsLeft){
                    // The left stick uses axes 0 and 1, the right stick axes 2 and 5.
                    format =  "[{\"axis\":0, \"value\":%f},{\"axis\":1, \"value\":%f}]";

                }else {
                    format =  "[{\"axis\":2, \"value\":%f},{\"axis\":5, \"value\":%f}]";
                }
                IdcRawPacket_OpCmd_Stick_New opCmdStick = new IdcRawPacket_OpCmd_Stick_New();

                // Locale.US keeps the decimal point a dot whatever the device locale; e.g. hatX
                // 0.5 prints as 0.500000.
                jStr = String.format(Locale.US, format, hatX,hatY);

                Log.e("IbRc", "IbRc:" + jStr);
                opCmdStick.mJStr = jStr;
                IdcApiBu.api().idcComm().sendPacket(opCmdStick);
            }else {
                // Truncates to hundredths, e.g. 0.049 becomes 4, which falls under the threshold
                // of 5 and is sent as the center value 128.
                int absX = (int) (hatX*100);
                int absY= (int) (hatY*100);

                int threshold = 5;

                int valX =  0 ;
                int valY =  0 ;

                // Maps -100 to 100 onto 0 to 255: e.g. 50 gives (255 * 1.5) / 2 = 191.25,
                // truncated to 191; -100 gives 0 and 100 gives 255.
                valX = Math.abs(absX) < threshold ? 128 : (int)((255 * (absX/100.0f + 1)) / 2);
                valY = Math.abs(absY) < threshold ? 128 : (int)((255 * (absY/100.0f + 1)) / 2);

                Log.e("sendStickEventIf","hatX = "+absX+"hatY"+absY+",x ="+valX+",y="+valY);
                if(bIsLeft){
                    format =  "[{\"axis\":0, \"value\":%d},{\"axis\":1, \"value\":%d}]";

                }else {
                    format =  "[{\"axis\":2, \"value\":%d},{\"axis\":5, \"value\":%d}]";
                }
                IdcRawPacket_OpCmd_Stick opCmdStick = new IdcRawPacket_OpCmd_Stick();

                jStr = String.format(Locale.US, format, valX,valY);

                Log.e("IbRc", "IbRc:" + jStr);
                opCmdStick.mJStr = jStr;
                IdcApiBu.api().idcComm().sendPacket(opCmdStick);
            }
        }

        return bEstablished;
    }

    @Override
    public boolean sendMouseEvent(int event ,int action,float x,float y) {
        boolean bEstablished = IdcApiBu.api().idcComm().isEstablished();
        if (bEstablished) {

            IdcRawPacket_OpCmd_Mouse idcRawPacket_opCmd_mouse = new IdcRawPacket_OpCmd_Mouse();
            // Fields go in as event, action, x, y; JSONObject.put throws JSONException for a NaN
            // or infinite double, which is only printed, so the packet then holds just the fields
            // added before it, e.g. a NaN x leaves out both x and y.
            JSONObject jsonObject=new JSONObject();
            try {
                jsonObject.put("event",event);
                jsonObject.put("action",action);
                jsonObject.put("x",x);
                jsonObject.put("y",y);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            idcRawPacket_opCmd_mouse.mJStr=jsonObject.toString();
            Log.e("RcVirualMouseView","sendMouseEvent"+idcRawPacket_opCmd_mouse.mJStr);

            IdcApiBu.api().idcComm().sendPacket(idcRawPacket_opCmd_mouse);

        }

        return bEstablished;
    }

    @Override
    public boolean sendText(String text) {
        boolean bEstablished = IdcApiBu.api().idcComm().isEstablished();
        if (bEstablished) {

            IdcRawPacket_Cmd_SendText idcRawPacket_cmd_sendText = new IdcRawPacket_Cmd_SendText();
            JSONObject jsonObject=new JSONObject();
            try {
                // The text becomes the only field of the JSON object, e.g. {"text":"hi"}, with
                // escaping done by JSONObject.
                jsonObject.put("text",text);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            idcRawPacket_cmd_sendText.mJStr=jsonObject.toString();
            Log.e("IbRc","sendText"+idcRawPacket_cmd_sendText.mJStr);
            IdcApiBu.api().idcComm().sendPacket(idcRawPacket_cmd_sendText);

        }

        return bEstablished;
    }
}
