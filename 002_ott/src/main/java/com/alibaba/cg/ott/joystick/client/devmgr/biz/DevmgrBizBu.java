/*
 * Keeps the known TVs in one list, with an index into it for the current device. search registers
 * an mDNS listener whose answers are posted to the LegoApp handler and merged into the list by
 * putDevice. connect and addDevice set the index and open the IDC connection to that entry, while
 * addVirtualDevice only adds the device. Each change is announced to the registered listeners
 * through onDevChange. The IDC comm listener, registered for the bundle's whole life, turns an
 * established session into a saved history entry for the current device.
 */
package com.alibaba.cg.ott.joystick.client.devmgr.biz;

import com.alibaba.cg.ott.joystick.client.devmgr.api.DevmgrPublic;
import com.alibaba.cg.ott.joystick.client.devmgr.api.IDevmgrApi;
import com.alibaba.cg.ott.joystick.client.devmgr.biz.historydev.HistoryDevBean;
import com.alibaba.cg.ott.joystick.client.devmgr.biz.historydev.HistoryDevMgr;
import com.alibaba.cg.ott.joystick.client.devmgr.biz.mnds.DnsDevInfo;
import com.alibaba.cg.ott.joystick.client.devmgr.biz.mnds.IDevListener;
import com.alibaba.cg.ott.joystick.client.devmgr.biz.mnds.MDNSManager;
import com.alibaba.cg.ott.joystick.client.idc.api.IdcApiBu;
import com.alibaba.cg.ott.joystick.client.idc.api.IdcPublic;
import com.alibaba.cg.ott.joystick.client.idc.lego.LegoApp;
import com.alibaba.cg.ott.joystick.client.idc.lego.LegoBundle;
import com.alibaba.cg.ott.joystick.client.packet.IdcPacket_LoginReq.IdcLoginType;
import com.alibaba.cg.ott.joystick.client.util.WifiUtil;
import com.alibaba.cg.ott.joystick.commonutil.LogEx;
import com.alibaba.cg.ott.joystick.commonutil.StrUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * The device list: TVs found by mDNS or added by the caller, and the current one, which the IDC
 * session connects to. Every established session is kept in the connection history.
 */
public class DevmgrBizBu extends LegoBundle implements IDevmgrApi {

    /**
     * A replaced entry keeps its slot, so mCurrentDevIdx keeps pointing at the same device.
     */
    private final List<DevmgrPublic.DevInfo> mDevList = new ArrayList<>();
    /**
     * Stays -1 until a device is chosen; onEstablished saves nothing while it is -1.
     */
    private int mCurrentDevIdx = -1;
    private final LinkedList<DevmgrPublic.IDevMgrListener> mListeners = new LinkedList<>();
    /**
     * Set by search and never cleared; it tells onBundleDestroy whether the mDNS manager has to be
     * torn down.
     */
    private boolean mSearching;

    @Override
    protected void onBundleCreate() {
        // Registered for the bundle's whole life, so sessions opened by connect are recorded in
        // the history.
        IdcApiBu.api().idcComm().registerCommListener(mCommListener);
    }

    @Override
    protected void onBundleDestroy() {
        IdcApiBu.api().idcComm().unregisterCommListenerIf(mCommListener);
        // The MDNSManager instance is only freed if search used it.
        if (mSearching) {
            MDNSManager.getInstance().unregisterMdnsListener();
            MDNSManager.getInstance().stopDiscover();
            MDNSManager.freeInst();
        }
        mListeners.clear();
    }

    @Override
    public void registerDevMgrListener(DevmgrPublic.IDevMgrListener listener) {
        // A listener is kept once, however often it registers.
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    @Override
    public void unregisterDevMgrListener(DevmgrPublic.IDevMgrListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Sends one mDNS query; each TV that answers joins the list and onDevChange follows.
     */
    @Override
    public void search() {
        mSearching = true;
        MDNSManager.getInstance().registerMdnsListener(mDevListener);
        MDNSManager.getInstance().startDiscover();
    }

    @Override
    public void connect(String uuid) {
        for (int i = 0; i < mDevList.size(); i++) {
            // An empty or invalid uuid never matches; an unknown uuid only logs a warning and
            // leaves the current device and connection as they were.
            if (StrUtil.isValidStr(uuid) && uuid.equals(mDevList.get(i).uuid)) {
                mCurrentDevIdx = i;
                notifyDevChange();
                connectCurrent();
                return;
            }
        }
        LogEx.w(tag(), "no device: " + uuid);
    }

    @Override
    public List<DevmgrPublic.DevInfo> getDevList() {
        // Callers get a snapshot that later list changes do not reach and that cannot be changed.
        return Collections.unmodifiableList(new ArrayList<>(mDevList));
    }

    @Override
    public int getCurrentDevIdx() {
        return mCurrentDevIdx;
    }

    @Override
    public void addVirtualDevice(DevmgrPublic.DevInfo devInfo) {
        // The device is listed but does not become current and is not connected.
        putDevice(devInfo);
        notifyDevChange();
    }

    /**
     * The device becomes the current one and the session to it starts.
     */
    @Override
    public void addDevice(DevmgrPublic.DevInfo devInfo) {
        mCurrentDevIdx = putDevice(devInfo);
        notifyDevChange();
        connectCurrent();
    }

    /**
     * Replaces the entry with the same uuid, or else the same ip and port; returns its index.
     */
    private int putDevice(DevmgrPublic.DevInfo devInfo) {
        for (int i = 0; i < mDevList.size(); i++) {
            DevmgrPublic.DevInfo item = mDevList.get(i);
            boolean sameUuid = StrUtil.isValidStr(item.uuid) && item.uuid.equals(devInfo.uuid);
            boolean sameAddr = StrUtil.isValidStr(item.ip) && item.ip.equals(devInfo.ip) && item.projectionPort == devInfo.projectionPort;
            if (sameUuid || sameAddr) {
                mDevList.set(i, devInfo);
                return i;
            }
        }
        mDevList.add(devInfo);
        return mDevList.size() - 1;
    }

    /**
     * A non-zero magic number asks for the QR-code login.
     */
    private void connectCurrent() {
        // mCurrentDevIdx must point into the list here; both callers set it just before calling.
        DevmgrPublic.DevInfo dev = mDevList.get(mCurrentDevIdx);
        LogEx.i(tag(), "connect: " + dev.ip + ":" + dev.projectionPort);
        if (0 != dev.loginMagicNumber) {
            IdcApiBu.api().idcComm().connect(dev.ip, dev.projectionPort, IdcLoginType.QRCODE, dev.loginMagicNumber);
        } else {
            IdcApiBu.api().idcComm().connect(dev.ip, dev.projectionPort, IdcLoginType.NORMAL);
        }
    }

    private void notifyDevChange() {
        // Iterates over a copy, so a listener may register or unregister during onDevChange.
        for (Object item : mListeners.toArray()) {
            ((DevmgrPublic.IDevMgrListener) item).onDevChange();
        }
    }

    private final IDevListener mDevListener = new IDevListener() {
        /**
         * Called on the mDNS receive thread: the list is changed on the main thread.
         */
        @Override
        public void onDevAdded(final DnsDevInfo info) {
            LegoApp.handler().post(new Runnable() {
                @Override
                public void run() {
                    DevmgrPublic.DevInfo dev = new DevmgrPublic.DevInfo();
                    dev.name = info.getName();
                    dev.ip = info.getIp();
                    dev.mac = info.getMac();
                    // The MAC becomes the uuid when present, otherwise the IP; the projection port
                    // is used when positive, otherwise the advertised port.
                    dev.uuid = StrUtil.isValidStr(info.getMac()) ? info.getMac() : info.getIp();
                    dev.projectionPort = info.getProjectionPort() > 0 ? info.getProjectionPort() : info.getPort();
                    // A TV that is seen again replaces its entry instead of adding a second one.
                    putDevice(dev);
                    notifyDevChange();
                }
            });
        }

        @Override
        public void onDevRemoved(DnsDevInfo info) {
        }
    };

    private final IdcPublic.IIdcCommListener mCommListener = new IdcPublic.IIdcCommListener() {
        @Override
        public void onEstablished() {
            if (-1 == mCurrentDevIdx) {
                return;
            }
            // The session belongs to the current device, and its address, uuid and the Wi-Fi SSID
            // at this moment go into the history.
            DevmgrPublic.DevInfo dev = mDevList.get(mCurrentDevIdx);
            HistoryDevBean bean = new HistoryDevBean();
            bean.ip = dev.ip;
            bean.uuid = dev.uuid;
            bean.port = dev.projectionPort;
            bean.ssid = WifiUtil.getSSID();
            HistoryDevMgr.getInst().saveConnectDev(bean);
        }

        @Override
        public void onDisconnected() {
        }
    };

    private String tag() {
        return LogEx.tag(this);
    }
}
