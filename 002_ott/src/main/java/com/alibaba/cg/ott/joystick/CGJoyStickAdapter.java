/*
 * Connects to a large-screen device at a given address and reports the outcome to the app as local
 * broadcasts. connectWithIp stores the context, registers the comm listener and starts a detector
 * on the address. The detector callback either adds the found device to the device manager or
 * reports failure, and the comm listener later reports success or a dropped link. The listener
 * unregisters itself in each handler that sends a report. Every report goes out through
 * sendACGGameEventBroadcast as action ACTION_ACG_GAMEEVENT with type 300, a code and a message,
 * which ConnectLoadingActivity listens for.
 */
package com.alibaba.cg.ott.joystick;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alibaba.cg.ott.joystick.client.OTTConnectEntry;
import com.alibaba.cg.ott.joystick.client.devmgr.api.DevmgrApiBu;
import com.alibaba.cg.ott.joystick.client.devmgr.api.DevmgrPublic;
import com.alibaba.cg.ott.joystick.client.idc.api.IdcApiBu;
import com.alibaba.cg.ott.joystick.client.idc.api.IdcPublic;
import com.alibaba.cg.ott.joystick.client.packet.BaseIdcPacket;
import com.alibaba.cg.ott.joystick.utils.JoystickClientContexttUtil;
import com.alibaba.cg.ott.service.protocol.CGJoyStickProtocol;

public class CGJoyStickAdapter implements CGJoyStickProtocol {

    private Context mContext;
    private IdcPublic.IIdcDetector mIdcDetector;//探测器

    @Override
    public void connectWithIp(Context context, String ip, String port) {
        mContext = context;
        OTTConnectEntry.getInstance().init(mContext);

        DevmgrPublic.DevInfo devInfo = new DevmgrPublic.DevInfo();
        devInfo.ip = ip;
        if (!TextUtils.isEmpty(port)) {
            // A non-numeric port throws NumberFormatException here, before any listener is
            // registered.
            devInfo.projectionPort = Integer.parseInt(port);
        }
        // The millisecond timestamp makes the uuid differ between attempts.
        devInfo.uuid = "tvscan" + System.currentTimeMillis();

        IdcApiBu.api().idcComm().registerCommListener(mCommListenerEx);

        //绑定到指定设备
        mIdcDetector = IdcApiBu.api().createDetector(devInfo.ip, devInfo.projectionPort <= 0 ? 18275 : devInfo.projectionPort, mDetectorListener);
        mIdcDetector.detect();
    }

    @Override
    public void disconnect() {
        IdcApiBu.api().idcComm().disconnectIf();
    }

    @Override
    public void showInContainer(Context context) {
        Intent intent = new Intent();
        Uri uri = Uri.parse("alicg://remotecontrol/joystick/show");
        intent.setData(uri);
        intent.setPackage(context.getPackageName());
        // The activity is started from the joystick plugin's context, and FLAG_ACTIVITY_NEW_TASK
        // lets a non-Activity context do so; when that context is null, nothing is shown.
        Context joyContext = JoystickClientContexttUtil.getContext();
        if (null != joyContext) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            joyContext.startActivity(intent);
        }
    }


    /**
     * Does nothing until connectWithIp has stored a context, so reports made before the first
     * connect are dropped.
     */
    private void sendACGGameEventBroadcast(int eventType, String eventCode, String eventMessage) {
        if (mContext == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction("ACTION_ACG_GAMEEVENT");
        Bundle bundle = new Bundle();
        bundle.putInt("EVENT_TYPE", eventType);
        //错误码
        bundle.putString("EVENT_CODE", eventCode);
        //错误信息
        bundle.putString("EVENT_MESSAGE", eventMessage);
        intent.putExtras(bundle);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    private IdcPublic.IIdcDetectorListener mDetectorListener = new IdcPublic.IIdcDetectorListener() {


        @Override
        public void onDetectResult(IdcPublic.IIdcDetector detector, IdcPublic.IdcDevInfo devInfo) {

            // The detector is single-use: it is freed and cleared on every result, before the
            // result is handled.
            IdcApiBu.api().freeDetectorIf(mIdcDetector);
            mIdcDetector = null;

            if (null != devInfo) {
                addDevToDevmgr(devInfo);
            } else {
                // A null result means no device answered, which is reported as code 3002020.
                // The comm listener goes too, so a retry registers it once.
                IdcApiBu.api().idcComm().unregisterCommListenerIf(mCommListenerEx);
                sendACGGameEventBroadcast(300, "3002020", "您当前当网络状况异常，请保持手机和电视在同wifi下");
            }

        }

        // Copies the detected address, port, name, uuid and DDH parameters into a device-manager
        // record, with loginMagicNumber set to 0.
        private void addDevToDevmgr(IdcPublic.IdcDevInfo devInfo) {
            DevmgrPublic.DevInfo devInfoLocal = new DevmgrPublic.DevInfo();
            devInfoLocal.name = devInfo.mDevName;
            devInfoLocal.ip = devInfo.mDevAddr;
            devInfoLocal.uuid = devInfo.mDevUuid;
            devInfoLocal.ddhParams = devInfo.mDdhParams;
            devInfoLocal.loginMagicNumber = 0;
            devInfoLocal.projectionPort = devInfo.mDevPort;
            DevmgrApiBu.api().addDevice(devInfoLocal);
        }
    };

    /**
     * IDC通讯事件
     */
    private IdcPublic.IIdcCommListenerEx mCommListenerEx = new IdcPublic.IIdcCommListenerEx() {
        @Override
        public void onDisconnected() {
        }

        @Override
        public void onToConnectDevInfo(String uuid, IdcPublic.IdcDevType devType) {
        }

        @Override
        public void onConnectDevErr(IdcPublic.IdcCommErr idcCommErr) {
            // Unregistered before the context check, so the listener is removed even when no
            // report can be sent.
            IdcApiBu.api().idcComm().unregisterCommListenerIf(mCommListenerEx);

            if (null == mContext) {
                return;
            }
            // The session failed after a good probe: reported like a dropped link.
            sendACGGameEventBroadcast(300, "3002040", "大屏连接异常断开");
        }

        @Override
        public void onRawPacket(BaseIdcPacket packet) {

        }

        @Override
        public void onEstablished() {
            // -1 means the device manager has no current device, which is reported like a failed
            // probe (3002020). Otherwise the established flag picks 3001010 or 3002040.
            if (DevmgrApiBu.api().getCurrentDevIdx() != -1) {
                if (IdcApiBu.api().idcComm().isEstablished()) {
                    sendACGGameEventBroadcast(300, "3001010", "大屏连接成功");
                } else {
                    sendACGGameEventBroadcast(300, "3002040", "大屏连接异常断开");
                }
            } else {
                sendACGGameEventBroadcast(300, "3002020", "您当前当网络状况异常，请保持手机和电视在同wifi下");
            }
            // Removed after either report, so later events of this session reach no handler here.
            IdcApiBu.api().idcComm().unregisterCommListenerIf(mCommListenerEx);
        }

        @Override
        public void onDevInfoUpdate(IdcPublic.IdcDevUpdatedItem idcDevUpdatedItem) {

        }
    };

}
