package com.alibaba.cg.ott.joystick.client.permission;

/**
 * Lives with the utility bundle: created and freed with it.
 */
public class PermissionObserver {

    private static PermissionObserver mInst;

    public static void createInst() {
        mInst = new PermissionObserver();
    }

    public static void freeInstIf() {
        mInst = null;
    }
}
