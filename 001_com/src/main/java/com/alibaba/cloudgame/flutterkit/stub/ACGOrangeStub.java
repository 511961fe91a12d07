/*
 * Reads a value by group, key and default through the shared OrangeUtil instance.
 */
package com.alibaba.cloudgame.flutterkit.stub;

import com.quatero.cloudgame.widget.OrangeUtil;

public class ACGOrangeStub {
    private String getConfig(String group, String key, String defaultValue) {
        String value = OrangeUtil.getInstance().getConfig(group,key,defaultValue);
        return value;
    }
}
