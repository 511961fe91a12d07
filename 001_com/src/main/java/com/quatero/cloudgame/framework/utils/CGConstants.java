package com.quatero.cloudgame.framework.utils;

/**
 * 常量
 */
public class CGConstants {
    /**
     * 用户协议
     */
    public static String PROTOCOL_URL = "https://g.alicdn.com/ygfe/cg-agreement/kada/agreement.html";

    /**
     * 隐私政策
     */
    public static String PRIVACY_URL = "https://g.alicdn.com/ygfe/cg-agreement/kada/privacypolicy.html";

    /**
     * 儿童使用协议
     */
    public static String CHILDREN_URL = "https://g.alicdn.com/ygfe/cg-agreement/kada/children.html";

}
