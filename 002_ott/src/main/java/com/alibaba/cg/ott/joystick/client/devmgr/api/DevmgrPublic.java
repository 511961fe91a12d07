package com.alibaba.cg.ott.joystick.client.devmgr.api;

import java.util.Map;

/**
 * 设备管理业务公共结构体
 */
public class DevmgrPublic {

    public static class DevInfo {
        public String ip;           // 设备IP地址
        public String mac;          //TVS 设备mac地址
        public String uuid;         //TVS 设备uuid
        public String name;         //TVS 设备名称
        public int loginMagicNumber;  //TVS 设备登录触发魔数标识
        public boolean handworkUuid;    //TVS 使用手机设置的UUID 即手动添加设备
        public String deviceModel; // 设备型号
        /**
         * Stays 0 unless a port is assigned.
         */
        public int projectionPort = 0; //当前设备的协议板监听的端口
        /**
         * Null by default; readers must check before use.
         */
        public Map<String, byte[]> ddhParams = null;
    }

    //  1.当扫描到新设备上线后，会触发回调接口 onDevChange()
    //  2.当设备状态变更时，也会触发回调接口 onDevChange()，需要调用者重新getDevList()，列表内的设备可能有变化，如断开恢复
    public interface IDevMgrListener {
        /**
         * Carries no data; listeners must call getDevList() again to see the change.
         */
        void onDevChange();
    }
}
