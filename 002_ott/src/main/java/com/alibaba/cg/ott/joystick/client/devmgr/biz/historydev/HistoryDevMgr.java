/*
 * Keeps the history of connected devices as a JSON array in a single SharedPreferences string,
 * newest first. It looks records up by the current Wi-Fi SSID or by uuid. Every read parses the
 * stored string again, so there is no in-memory copy to keep in sync. The context in
 * JoystickClientContexttUtil must be set before any method reads or writes preferences.
 */
package com.alibaba.cg.ott.joystick.client.devmgr.biz.historydev;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.cg.ott.joystick.client.devmgr.biz.util.HistoryCfg;
import com.alibaba.cg.ott.joystick.client.util.WifiUtil;
import com.alibaba.cg.ott.joystick.commonutil.LogEx;
import com.alibaba.cg.ott.joystick.commonutil.StrUtil;
import com.alibaba.fastjson.JSON;

import com.alibaba.cg.ott.joystick.utils.JoystickClientContexttUtil;

import java.util.ArrayList;
import java.util.List;

/*
 * 历史连接设备管理器，按SSID或UUID查找历史连接设备
 */
public class HistoryDevMgr {

    /**
     * Shared instance; getInst creates it on demand, and createInst replaces any earlier one
     * unconditionally.
     */
    public static HistoryDevMgr mInst = null;
    public static void createInst() {
        mInst = new HistoryDevMgr();
    }
    public static HistoryDevMgr getInst() {
        if (mInst == null) {
            mInst = new HistoryDevMgr();
        }
        return mInst;
    }

    public static boolean haveInst() {
        return mInst != null;
    }

    public static void freeInst() {
        HistoryDevMgr obj;
        if (mInst != null) {
            obj = mInst;
            // Cleared before closeObj runs, so a getInst call made during close builds a fresh
            // instance.
            mInst = null;
            obj.closeObj();
        }
    }

    public void closeObj() {

    }

    private String TAG = LogEx.tag(this);

    /**
     * The preference file and the key inside it both use the name HistoryCfg.SP_HISTORY_DEV.
     */
    private SharedPreferences prefs() {
        return JoystickClientContexttUtil.getContext().getSharedPreferences(HistoryCfg.SP_HISTORY_DEV, Context.MODE_PRIVATE);
    }

    private String loadDevListString() {
        return prefs().getString(HistoryCfg.SP_HISTORY_DEV, "");
    }

    /**
     * Puts the device first, dropping an older record of the same uuid.
     */
    public void saveConnectDev(HistoryDevBean bean) {
        // The new record goes first and stored ones follow in order; e.g. stored [B(uuid 2),
        // A(uuid 1)] and saving A'(uuid 1) gives [A', B].
        List<HistoryDevBean> historyList = new ArrayList<>();
        historyList.add(bean);
        String devListString = loadDevListString();
        if (StrUtil.isValidStr(devListString)) {
            for (HistoryDevBean item : JSON.parseArray(devListString, HistoryDevBean.class)) {
                // Stored items without a valid uuid are always kept, so several uuid-less records
                // can accumulate.
                if (!StrUtil.isValidStr(item.uuid) || !item.uuid.equals(bean.uuid)) {
                    historyList.add(item);
                }
            }
        }
        // apply() writes to disk asynchronously, but later reads through prefs() already see the
        // new string.
        prefs().edit().putString(HistoryCfg.SP_HISTORY_DEV, JSON.toJSONString(historyList)).apply();
    }


    /**
     * Returns the first matching record, which is the most recently saved one for the current
     * SSID. Returns null if no SSID is available or nothing matches.
     */
    public HistoryDevBean getLastConnectDevBySSID() {
        String connectedWifi = WifiUtil.getSSID();
        if (StrUtil.isValidStr(connectedWifi)) {
            String devListString = loadDevListString();

            if (StrUtil.isValidStr(devListString)) {
                List<HistoryDevBean> historyList = JSON.parseArray(devListString, HistoryDevBean.class);
                if (historyList != null) {
                    for (HistoryDevBean tmpHistoryDevBean : historyList) {
                        if (StrUtil.isValidStr(tmpHistoryDevBean.ssid)) {
                            if (tmpHistoryDevBean.ssid.equals(connectedWifi)) {
                                return tmpHistoryDevBean;
                            }
                        }
                    }
                }
            }
        } else {
            LogEx.e(TAG, "device current connect device ssid is null");
        }
        return null;
    }

    /**
     * Same scan as the SSID lookup but on uuid; an invalid uuid argument returns null without
     * reading preferences.
     */
    public HistoryDevBean getLastConnectDevByUUID(String uuid) {
        if (StrUtil.isValidStr(uuid)) {
            String devListString = loadDevListString();
            if (StrUtil.isValidStr(devListString)) {
                List<HistoryDevBean> historyList = JSON.parseArray(devListString, HistoryDevBean.class);
                if (historyList != null) {
                    for (HistoryDevBean tmpHistoryDevBean : historyList) {
                        if (StrUtil.isValidStr(tmpHistoryDevBean.uuid)) {
                            if (tmpHistoryDevBean.uuid.equals(uuid)) {
                                return tmpHistoryDevBean;
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * True when the stored list parses to at least one record, whatever its ssid.
     */
    public boolean haveWifiConnectRecord() {
        String devListString = loadDevListString();
        if (StrUtil.isValidStr(devListString)) {
            List<HistoryDevBean> historyList = JSON.parseArray(devListString, HistoryDevBean.class);
            if (historyList != null) {
                if (historyList.size() > 0) {
                    return true;
                }
            }
        }
        return false;
    }
}
