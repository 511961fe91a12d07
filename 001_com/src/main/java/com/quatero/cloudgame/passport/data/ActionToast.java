/*
 * Serializable popup text model that fastjson maps from JSON keys: a title, a subtitle and a list
 * of buttons, each carrying a title.
 */
package com.quatero.cloudgame.passport.data;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class ActionToast implements Serializable {
    @JSONField(name = "title")
    public String title;

    @JSONField(name = "subTitle")
    public String subTitle;

    @JSONField(name = "buttons")
    public List<Button> buttons;
}
