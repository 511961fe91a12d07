/*
 * A checked exception that carries a message and writes it to the Android error log as soon as it
 * is constructed.
 */
package com.alibaba.cg.ott.joystick.client.idc.lib;

import android.util.Log;

public class IdcException extends Exception {

    private String tag() {
        return "IdcException";
    }

    public IdcException(String msg) {
        super(msg);

        Log.e(tag(), "IdcException, msg: " + msg);
    }

    private static final long serialVersionUID = 7174226747601427359L;

}
