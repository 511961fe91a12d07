/*
 * Serializable nested group inside a CGKeyModel's sub list, read by fastjson, with its own name,
 * icon, button type, group type and CGKey list.
 */
package com.alibaba.cg.ott.service.gamepad;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class CGSubKey implements Serializable {

    @JSONField(name = "name")
    public String name;

    @JSONField(name = "subName")
    public String subName;

    @JSONField(name = "icon")
    public String icon;

    @JSONField(name = "btnType")
    public int btnType;

    @JSONField(name = "keys")
    public List<CGKey> keys;

    @JSONField(name = "type")
    public int type;
}
