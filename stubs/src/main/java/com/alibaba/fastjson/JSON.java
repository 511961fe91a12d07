// Stand-in for fastjson's JSON facade (the maker's library, not taken from a registry).
// Parsing and writing are handed to gson: beans map through their public fields, under the
// names that @JSONField gives; JSON objects and arrays come back as JSONObject / JSONArray,
// whole numbers as Integer (or Long, BigInteger when larger), others as BigDecimal.
package com.alibaba.fastjson;

import com.alibaba.fastjson.annotation.JSONField;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.List;
import java.util.Map;

public abstract class JSON {
    static final Gson GSON = new GsonBuilder()
            .setFieldNamingStrategy(f -> {
                JSONField a = f.getAnnotation(JSONField.class);
                return a != null && !a.name().isEmpty() ? a.name() : f.getName();
            })
            .addSerializationExclusionStrategy(new Skip(true))
            .addDeserializationExclusionStrategy(new Skip(false))
            .registerTypeAdapterFactory(new TreeFactory())
            .disableHtmlEscaping()
            .create();

    public static Object parse(String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        try {
            return toJava(JsonParser.parseString(text));
        } catch (RuntimeException e) {
            throw new JSONException("not JSON: " + text, e);
        }
    }

    public static JSONObject parseObject(String text) {
        Object o = parse(text);
        if (o == null || o instanceof JSONObject) {
            return (JSONObject) o;
        }
        throw new JSONException("not a JSON object: " + text);
    }

    @SuppressWarnings("unchecked")
    public static <T> T parseObject(String text, Class<T> clazz) {
        if (clazz.isAssignableFrom(JSONObject.class)) {
            return (T) parseObject(text);
        }
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        try {
            return GSON.fromJson(text, clazz);
        } catch (RuntimeException e) {
            throw new JSONException("cannot read " + clazz.getName() + " from " + text, e);
        }
    }

    public static JSONArray parseArray(String text) {
        Object o = parse(text);
        if (o == null || o instanceof JSONArray) {
            return (JSONArray) o;
        }
        throw new JSONException("not a JSON array: " + text);
    }

    @SuppressWarnings("unchecked")
    public static <T> List<T> parseArray(String text, Class<T> clazz) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        try {
            return (List<T>) GSON.fromJson(text, TypeToken.getParameterized(List.class, clazz).getType());
        } catch (RuntimeException e) {
            throw new JSONException("cannot read a list of " + clazz.getName() + " from " + text, e);
        }
    }

    public static String toJSONString(Object object) {
        try {
            return GSON.toJson(object);
        } catch (RuntimeException e) {
            throw new JSONException("cannot write " + object.getClass().getName(), e);
        }
    }

    /** A bean or map as JSONObject, a list or array as JSONArray, a plain value as itself. */
    public static Object toJSON(Object object) {
        if (object instanceof JSONObject || object instanceof JSONArray) {
            return object;
        }
        try {
            return toJava(GSON.toJsonTree(object));
        } catch (RuntimeException e) {
            throw new JSONException("cannot convert " + object.getClass().getName(), e);
        }
    }

    public String toJSONString() {
        return toJSONString(this);
    }

    @Override
    public String toString() {
        return toJSONString();
    }

    static Object toJava(JsonElement e) {
        if (e == null || e.isJsonNull()) {
            return null;
        }
        if (e.isJsonObject()) {
            JSONObject o = new JSONObject();
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                o.put(en.getKey(), toJava(en.getValue()));
            }
            return o;
        }
        if (e.isJsonArray()) {
            JSONArray a = new JSONArray();
            for (JsonElement item : e.getAsJsonArray()) {
                a.add(toJava(item));
            }
            return a;
        }
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (p.isBoolean()) {
            return p.getAsBoolean();
        }
        if (p.isString()) {
            return p.getAsString();
        }
        String n = p.getAsString();
        if (n.contains(".") || n.contains("e") || n.contains("E")) {
            return new BigDecimal(n);
        }
        BigInteger big = new BigInteger(n);
        if (big.bitLength() < 32) {
            return big.intValue();
        }
        return big.bitLength() < 64 ? (Object) big.longValue() : big;
    }

    /** Beans are read and written through their public fields; @JSONField(serialize = false) keeps one out of the text. */
    private static final class Skip implements ExclusionStrategy {
        private final boolean writing;

        Skip(boolean writing) {
            this.writing = writing;
        }

        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            // Only public fields are read and written here. fastjson also maps beans through their
            // getters and setters, so in this stub a bean whose fields are private behind
            // accessors is written as {} and left empty when read.
            if (!f.hasModifier(Modifier.PUBLIC)) {
                return true;
            }
            JSONField a = f.getAnnotation(JSONField.class);
            return writing && a != null && !a.serialize();
        }

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            return false;
        }
    }

    /** A JSONObject or JSONArray inside a bean is read as a tree, so it holds the same kinds of values as a parsed one. */
    private static final class TreeFactory implements TypeAdapterFactory {
        @Override
        @SuppressWarnings("unchecked")
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            Class<? super T> raw = type.getRawType();
            if (raw != JSONObject.class && raw != JSONArray.class) {
                return null;
            }
            final TypeAdapter<T> writer = gson.getDelegateAdapter(this, type);
            final TypeAdapter<JsonElement> tree = gson.getAdapter(JsonElement.class);
            return new TypeAdapter<T>() {
                @Override
                public void write(JsonWriter out, T value) throws IOException {
                    writer.write(out, value);
                }

                @Override
                public T read(JsonReader in) throws IOException {
                    Object o = toJava(tree.read(in));
                    if (o != null && !raw.isInstance(o)) {
                        throw new JSONException("expected " + raw.getSimpleName() + " but got " + o);
                    }
                    return (T) o;
                }
            };
        }
    }
}
