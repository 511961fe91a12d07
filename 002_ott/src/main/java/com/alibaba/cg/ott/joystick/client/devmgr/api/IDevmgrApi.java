/*
 * Contract for device management: callers register a listener, start a search, read the visible
 * device list and selected index, and connect by uuid. Devices can also be added directly,
 * including virtual ones for multi-screen use.
 */
package com.alibaba.cg.ott.joystick.client.devmgr.api;

import java.util.List;

/**
 * 设备管理业务，API接口说明
 */
public interface IDevmgrApi {

    //--------------------------------------------------------------------------------------
    // 业务事件监听， 参数类型详见本包下 DevmgrPublic.java
    //--------------------------------------------------------------------------------------
    void registerDevMgrListener(DevmgrPublic.IDevMgrListener listener); // 注册设备发现事件监听
    void unregisterDevMgrListener(DevmgrPublic.IDevMgrListener listener); // 客户端不再需要时，注销监听（一般注册后不需要注销）

    //--------------------------------------------------------------------------------------
    // 业务接口，参数类型详见本包下 DevmgrPublic.java
    //--------------------------------------------------------------------------------------
    void search();       // 开始扫描设备，5秒后会结果回

    void connect(String uuid);     // 连接uuid的

    List<DevmgrPublic.DevInfo> getDevList(); // 获得当前可见设备列表

    /**
     * Returns -1 when the list is empty, so check the result before indexing getDevList().
     */
    int getCurrentDevIdx(); // 获取当前选中设备的下标，从0开始，0表示第一个，如果本方法返回 -1 表示设备列表中没有设备或者没有搜索到的设备
    public void addVirtualDevice(DevmgrPublic.DevInfo devInfo); //为多屏互动添加一个虚拟设备
    public void addDevice(DevmgrPublic.DevInfo devInfo); //添加设备进入设备列表
}
