/*
 * Serializable description of one on-screen control, read by fastjson, combining appearance, size,
 * transparency and placement values with its CGKey list and nested CGSubKey groups.
 */
package com.alibaba.cg.ott.service.gamepad;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class CGKeyModel implements Serializable {

    @JSONField(name = "name")
    public String name;

    @JSONField(name = "icon")
    public String icon;

    @JSONField(name = "version")
    public String version;

    @JSONField(name = "type")
    public int type;

    @JSONField(name = "size")
    public int size; // 按键大小

    @JSONField(name = "clickType")
    public int clickType; // 按键的响应方式

    @JSONField(name = "subName")
    public String subName;

    /**
     * 方向盘最大滑动值
     */
    @JSONField(name = "ldp")
    public int ldp = -1;

    /**
     * 方向盘最大滑动值
     */
    @JSONField(name = "rdp")
    public int rdp = -1;

    @JSONField(name = "xvelocity")
    public float xvelocity;

    @JSONField(name = "yvelocity")
    public float yvelocity;

    @JSONField(name = "btnType")
    public int btnType;

    @JSONField(name = "keyCode")
    public String keyCode;

    // 方向盘的透明度
    @JSONField(name = "transparent")
    public float transparent;

    // 禁止透明
    @JSONField(name = "forbidTransparent")
    public boolean forbidTransparent;

    // 长宽比，x轴位移 ，y轴位移， 角度rotate
    @JSONField(name = "widthRate")
    public float widthRate;

    @JSONField(name = "heightRate")
    public float heightRate;

    @JSONField(name = "xaxis")
    public float xaxis;

    @JSONField(name = "yaxis")
    public float yaxis;

    @JSONField(name = "rotate")
    public int rotate;

    /**
     * Keys this control carries; stays null if the JSON has no keys array.
     */
    @JSONField(name = "keys")
    public List<CGKey> keys;

    @JSONField(name = "sub")
    public List<CGSubKey> sub;

    /**
     * Has no JSONField annotation, so fastjson maps it by its own field name, subType.
     */
    public int subType;
}
