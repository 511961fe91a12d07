package com.alibaba.cg.ott.joystick.client.devmgr.biz.util;

/**
 * Holds the key name under which history devices are stored.
 */
public class HistoryCfg {

    //store the history devices
    public static String SP_HISTORY_DEV = "history_dev_info";

}
