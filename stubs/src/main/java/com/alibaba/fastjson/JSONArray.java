// Stand-in for fastjson's JSONArray: a List<Object> with typed getters; text is parsed and
// written by the JSON stand-in (gson).
package com.alibaba.fastjson;

import java.util.ArrayList;

public class JSONArray extends ArrayList<Object> {
    public JSONObject getJSONObject(int index) {
        return JSONObject.asObject(get(index));
    }

    public String getString(int index) {
        Object v = get(index);
        return v == null ? null : v.toString();
    }

    public String toJSONString() {
        return JSON.toJSONString(this);
    }

    @Override
    public String toString() {
        return toJSONString();
    }
}
