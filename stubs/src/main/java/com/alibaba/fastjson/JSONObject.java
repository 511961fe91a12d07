// Stand-in for fastjson's JSONObject: a Map<String, Object> (insertion order kept) with typed getters;
// text is parsed and written by the JSON stand-in (gson).
package com.alibaba.fastjson;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class JSONObject extends JSON implements Map<String, Object> {
    private final Map<String, Object> map;

    public JSONObject() {
        // Keys keep their insertion order here. fastjson's no-argument JSONObject is backed by a
        // HashMap, so its key order is not fixed.
        map = new LinkedHashMap<>();
    }

    public JSONObject(Map<String, Object> map) {
        this.map = map == null ? new LinkedHashMap<>() : map;
    }

    public String getString(String key) {
        Object v = map.get(key);
        return v == null ? null : v.toString();
    }

    public JSONObject getJSONObject(String key) {
        return asObject(map.get(key));
    }

    public JSONArray getJSONArray(String key) {
        return asArray(map.get(key));
    }

    public Integer getInteger(String key) {
        BigDecimal n = number(map.get(key));
        return n == null ? null : n.intValue();
    }

    public int getIntValue(String key) {
        BigDecimal n = number(map.get(key));
        return n == null ? 0 : n.intValue();
    }

    public boolean getBooleanValue(String key) {
        Boolean b = bool(map.get(key));
        return b != null && b;
    }

    static JSONObject asObject(Object v) {
        if (v == null || v instanceof JSONObject) {
            return (JSONObject) v;
        }
        if (v instanceof String) {
            return parseObject((String) v);
        }
        Object o = toJSON(v);
        if (o instanceof JSONObject) {
            return (JSONObject) o;
        }
        throw new JSONException("not a JSON object: " + v);
    }

    static JSONArray asArray(Object v) {
        if (v == null || v instanceof JSONArray) {
            return (JSONArray) v;
        }
        if (v instanceof String) {
            return parseArray((String) v);
        }
        Object o = toJSON(v);
        if (o instanceof JSONArray) {
            return (JSONArray) o;
        }
        throw new JSONException("not a JSON array: " + v);
    }

    /** A number, or a text holding one; null for null or empty text. */
    static BigDecimal number(Object v) {
        // fastjson's typed getters treat the text "null" or "NULL" as null. Here such text reaches
        // new BigDecimal and raises JSONException, and bool ends in the same exception.
        if (v == null || (v instanceof String && ((String) v).isEmpty())) {
            return null;
        }
        if (v instanceof Boolean) {
            return (Boolean) v ? BigDecimal.ONE : BigDecimal.ZERO;
        }
        try {
            return new BigDecimal(v.toString().trim());
        } catch (NumberFormatException e) {
            throw new JSONException("not a number: " + v, e);
        }
    }

    /** true for true, "true", "1" or a non-zero number. */
    static Boolean bool(Object v) {
        if (v == null || v instanceof Boolean) {
            return (Boolean) v;
        }
        if (v instanceof Number) {
            return ((Number) v).doubleValue() != 0;
        }
        String s = v.toString().trim();
        if (s.isEmpty()) {
            return null;
        }
        if ("true".equalsIgnoreCase(s) || "1".equals(s)) {
            return true;
        }
        if ("false".equalsIgnoreCase(s) || "0".equals(s)) {
            return false;
        }
        throw new JSONException("not a boolean: " + v);
    }

    @Override
    public int size() {
        return map.size();
    }

    @Override
    public boolean isEmpty() {
        return map.isEmpty();
    }

    @Override
    public boolean containsKey(Object key) {
        return map.containsKey(key);
    }

    @Override
    public boolean containsValue(Object value) {
        return map.containsValue(value);
    }

    @Override
    public Object get(Object key) {
        return map.get(key);
    }

    @Override
    public Object put(String key, Object value) {
        return map.put(key, value);
    }

    @Override
    public Object remove(Object key) {
        return map.remove(key);
    }

    @Override
    public void putAll(Map<? extends String, ?> m) {
        map.putAll(m);
    }

    @Override
    public void clear() {
        map.clear();
    }

    @Override
    public Set<String> keySet() {
        return map.keySet();
    }

    @Override
    public Collection<Object> values() {
        return map.values();
    }

    @Override
    public Set<Entry<String, Object>> entrySet() {
        return map.entrySet();
    }

    @Override
    public boolean equals(Object o) {
        return map.equals(o instanceof JSONObject ? ((JSONObject) o).map : o);
    }

    @Override
    public int hashCode() {
        return map.hashCode();
    }
}
