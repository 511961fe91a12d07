/*
 * Static entry points for the asynchronous socket library: initModule creates the NioMgr instance
 * and freeModule releases it.
 */
package com.alibaba.cg.ott.joystick.client.idc.nioasynsock;

import com.alibaba.cg.ott.joystick.client.socksvr.NioMgr;

/**
 * 异步套字节网络库
 */
public class AsynSockModule {

    /**
     * 初始化模块
     */
    public static void initModule() {
        NioMgr.createInst();
    }

    /**
     * 释放模块
     */
    public static void freeModule() {
        NioMgr.freeInstIf();
    }

    // full log
    private static boolean mFullLog;
    public static void requireFullLog() {
        mFullLog = true;
    }
    static boolean fullLog() {
        return mFullLog;
    }
}
