package com.quatero.cloudgame.passport.data;

/**
 * Check result holding an account status code, with 3 meaning frozen per ACCOUNT_FREEZE_STATUS,
 * plus popup text.
 */
public class CGLitePlayV2CheckModel {
    public static int ACCOUNT_FREEZE_STATUS = 3;

    //账号状态 3-账户冻结
    public int accountStatus;

    //弹窗文本提示
    public ActionToast actionToast;
}
