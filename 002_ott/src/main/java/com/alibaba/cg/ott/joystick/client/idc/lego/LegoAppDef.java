/*
 * Shared enums for the app's environment and per-module status.
 */
package com.alibaba.cg.ott.joystick.client.idc.lego;

public class LegoAppDef {

    public enum LegoAppEnv {
        DAILY,
        PREPARE,
        ONLINE,
    }

    /**
     * Each status pairs an availability flag with a need-init flag: NONE has neither, AVAIL only
     * availability, AVAIL_AND_NEEDINIT both.
     */
    public enum LegoModStat {
        NONE(false, false),
        AVAIL(true, false),
        AVAIL_AND_NEEDINIT(true, true),
        ;

        public final boolean mAvailable;

        public final boolean mNeedInit;

        LegoModStat(boolean avail, boolean needinit) {
            this.mAvailable = avail;
            this.mNeedInit = needinit;
        }
    }
}
