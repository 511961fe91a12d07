/*
 * Static helpers with no shared state: one builds a URL query string from a map, two call a static
 * method or read a public static field by reflection and return null on any failure, one closes a
 * stream quietly, and one sorts a byte length into a size label.
 */
package com.taobao.downloader.util;

import android.text.TextUtils;

import java.io.Closeable;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 工具类
 */
public class LoaderUtil {

    /**
     * 比如Map<String, String> params = new HashMap<String, String>();
     * params.put("n1", "v1");
     * params.put("n2", "v2");
     * params.put("n3", "v3");
     * encodeQueryParams(params, "UTF-8")
     * 得到n1=v1&n2=v2&n3=v3
     */
    public static String encodeQueryParams(Map<String, String> params, String enc) {
        // If enc is not a supported charset, the whole result is "", even when some pairs were
        // already built.
        try {
            if (params == null || params.isEmpty()) {
                return "";
            }

            StringBuilder paramString = new StringBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String key = entry.getKey();
                // Entries with a null key are dropped. A null value is encoded as empty text, so
                // the pair becomes "key=".
                if (key == null) {
                    continue;
                }

                paramString.append(URLEncoder.encode(key, enc));
                paramString.append("=");

                String value = entry.getValue() != null ? entry.getValue() : "";
                // URLEncoder turns a space into "+", so this swaps it for "%20". A literal plus in
                // the input has already become "%2B", so it is not touched.
                paramString.append(URLEncoder.encode(value, enc).replace("+", "%20"));
                paramString.append("&");
            }

            // This drops the trailing "&". If every key was null, the builder is empty and "" is
            // returned.
            if (paramString.length() > 0) {
                paramString.deleteCharAt(paramString.length() - 1);
            }
            return paramString.toString();
        } catch (UnsupportedEncodingException uee) {
            return "";
        }
    }

    /**
     * 反射调用一个静态方法
     *
     * @param clsName    Class类的全路径，类似com.xxx.xxx，必传
     * @param methodName 方法名称，必传
     * @param clsArgs    方法参数类型，可空
     * @param args       方法实参数，请与clsArgs类型对应
     * @return 拿到的数据, 如果未拿到，会返回null
     */
    public static Object invokeStaticMethod(String clsName,
                                            String methodName, Class<?>[] clsArgs, Object... args) {
        try {
            if (TextUtils.isEmpty(clsName) || TextUtils.isEmpty(methodName)) {
                return null;
            }
            Object result = null;

            Class cls = Class.forName(clsName);
            if (cls == null) {
                return null;
            }
            Method method = null;
            if (clsArgs != null) {
                // getDeclaredMethod finds only methods declared on this class itself, not
                // inherited ones. setAccessible lets private methods run. For a static method, the
                // receiver passed to invoke is ignored.
                method = cls.getDeclaredMethod(methodName, clsArgs);
            } else {
                method = cls.getDeclaredMethod(methodName);
            }
            if (method != null) {
                method.setAccessible(true);
                if (args != null) {
                    result = method.invoke(cls, args);
                } else {
                    result = method.invoke(cls);
                }
            }

            return result;
        } catch (Throwable e) {
        }
        return null;
    }

    /**
     * 反射读取一个public静态字段，未拿到时返回null
     */
    public static Object getStaticField(String clsName, String fieldName) {
        try {
            if (TextUtils.isEmpty(clsName) || TextUtils.isEmpty(fieldName)) {
                return null;
            }
            Object result = null;

            Class cls = Class.forName(clsName);
            if (cls == null) {
                return null;
            }
            // getField resolves only public fields, but it also searches superclasses and
            // interfaces.
            Field field = cls.getField(fieldName);
            if (field != null) {
                field.setAccessible(true);
                result = field.get(cls);
            }

            return result;
        } catch (Throwable e) {
        }
        return null;
    }

    /**
     * 关闭closeable
     */
    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }

        try {
            // Only an IOException from close is swallowed. Runtime exceptions still propagate.
            closeable.close();
        } catch (IOException e) {
        }

    }


    /**
     * 将长度归入一个大小区间的描述
     */
    public static String getSizeRange(long contentLength) {
        // Each bound is exclusive, so a length of exactly 1024 falls into "1k<n<10k", and 2048
        // does too.
        if (contentLength <= 0) {
            return "0";
        } else if (contentLength < 1 * 1024) {
            return "<1k";
        } else if (contentLength < 10 * 1024) {
            return "1k<n<10k";
        } else if (contentLength < 100 * 1024) {
            return "10k<n<100k";
        } else if (contentLength < 500 * 1024) {
            return "100k<n<500k";
        } else if (contentLength < 1024 * 1024) {
            return "500k<n<1M";
        }
        // Lengths of 1 MiB or more are floored to whole mebibytes, so 1,572,864 bytes (1.5 MiB)
        // gives "1M".
        return contentLength / (1024 * 1024) + "M";

    }
}
