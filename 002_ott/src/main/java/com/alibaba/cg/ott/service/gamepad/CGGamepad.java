/*
 * Serializable record of one gamepad: id, name, description, status, an int type and a config
 * string, with no behaviour.
 */
package com.alibaba.cg.ott.service.gamepad;

import java.io.Serializable;

public class CGGamepad implements Serializable {
    /**
     * gamepad id
     */
    public int id;

    /**
     * name of gamepad
     */
    public String name;

    /**
     * description
     */
    public String desc;

    /**
     * 状态
     */
    public String status;

    public int type;

    public String config;
}
