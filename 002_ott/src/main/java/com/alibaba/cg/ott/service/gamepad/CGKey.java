/*
 * Serializable key-mapping entry that fastjson fills from JSON fields of the same names, holding a
 * touch point, event kind, delay, velocity and a mapped key code.
 */
package com.alibaba.cg.ott.service.gamepad;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class CGKey implements Serializable {
    /**
     * 操作事件触点位置x轴
     */
    @JSONField(name = "x")
    public int x;

    /**
     * 按键类型
     */
    @JSONField(name = "tag")
    public String tag;

    /**
     * 按键信息
     */
    @JSONField(name = "tagName")
    public String tagName;

    /**
     * 操作事件触点位置y轴
     */
    @JSONField(name = "y")
    public int y;

    /**
     * 操作事件类型
     */
    @JSONField(name = "event")
    public int event;

    /**
     * 操作事件执行时延ms
     */
    @JSONField(name = "delay")
    public int delay = 0;

    /**
     * 操作触点移动速率
     */
    @JSONField(name = "velocity")
    public float velocity;

    // 按键分组
    @JSONField(name = "type")
    public int type;

    // 操作类型
    @JSONField(name = "action")
    public int action;

    // 映射的键盘键值，一般用于gamepad模式组装键值对
    @JSONField(name = "mappedKeyCode")
    public String mappedKeyCode;

    public CGKey() {
    }

    /**
     * Treats zero or negative velocity, including the unset default 0, as absent and returns 4;
     * for example 2.5 is returned as-is, while 0 or -1 give 4.
     */
    public float getVelocity() {
        if (velocity > 0f) {
            return velocity;
        }
        return 4f;
    }
}
