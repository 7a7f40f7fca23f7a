package com.taobao.hsf.util;

import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the host framework's service container: one shared instance per type, made on
 * first use. A type with no implementation here (an interface or abstract class) gives null.
 */
public class HSFServiceContainer {
    private static final Map<Class<?>, Object> INSTANCES = new HashMap<Class<?>, Object>();

    public static synchronized <T> T getInstance(Class<T> type) {
        if (type.isInterface() || Modifier.isAbstract(type.getModifiers())) {
            return null;
        }
        Object instance = INSTANCES.get(type);
        if (instance == null) {
            try {
                instance = type.newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("can not create " + type.getName(), e);
            }
            INSTANCES.put(type, instance);
        }
        return type.cast(instance);
    }
}
