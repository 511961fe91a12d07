/*
 * Plain record of a previously connected device, kept as JSON.
 */
package com.alibaba.cg.ott.joystick.client.devmgr.biz.historydev;

/**
 * 历史连接设备信息数据对象
 */

public class HistoryDevBean {
    public String ip;
    public String uuid;
    public String ssid;
    public int port;
}
