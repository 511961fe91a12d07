package com.alibaba.cg.ott.joystick.client.devmgr.api;

/**
 * 用户自定义Pad回调接口
 */
public interface CustomPadListener {

    /**
     * 当客户端收到自定义按键数据改变时回调
     *
     * @param runtimeInfo 当前自定义Pad的运行时配置信息
     */
    void onChangePadData(String runtimeInfo);

}
