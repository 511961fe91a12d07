// Stand-in for the update SDK's processor factory: the app may put its own subclass in place of a
// standard processor; the SDK then makes that class for each run.
package com.taobao.update.apk.processor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ApkUpdateProcessorFactory {
    private static final Map<Class<?>, Class<?>> sSpecial = new ConcurrentHashMap<>();

    public static void registerSpecialProcessor(Class<?> standard, Class<?> special) {
        if (!standard.isAssignableFrom(special)) {
            throw new IllegalArgumentException(special + " is no " + standard);
        }
        sSpecial.put(standard, special);
    }

    public static <T> T getProcessor(Class<T> standard) {
        Class<?> cls = sSpecial.containsKey(standard) ? sSpecial.get(standard) : standard;
        try {
            return standard.cast(cls.newInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot make processor " + cls, e);
        }
    }
}
