/*
 * Action identifiers that plugins pass to itemClickWithIdentifier, where the dialog matches them
 * to show or hide the keyboard or to send text.
 */
package com.alibaba.cloudgame.flutterkit.input.common;

public class Constants {

    public static final String METHOD_SHOWINPUT = "showInput";
    public static final String METHOD_HIDEINPUT = "hideInput";
    public static final String METHOD_SEND = "send";
    public static final String METHOD_SHOWVIEW = "showView";

    public static final int MAX_COUNT_SCROLL = 99;
}
