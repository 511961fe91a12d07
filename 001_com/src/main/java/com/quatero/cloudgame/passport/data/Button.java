/*
 * Serializable button entry whose only data is the title read from JSON key title.
 */
package com.quatero.cloudgame.passport.data;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class Button implements Serializable {

    @JSONField(name = "title")
    public String title;
}
