package com.taobao.hsf.info.pandora.utils;

/**
 * Turns a command parameter's text into the type an executor declares for it.
 */
public class TypeConvertUtils {

    /**
     * Text that is no number, for an int, throws NumberFormatException.
     */
    public static Object convert(Class<?> clazz, String content) {
        if (clazz == int.class || clazz == Integer.class) {
            return Integer.valueOf(content);
        }
        if (clazz == boolean.class || clazz == Boolean.class) {
            return Boolean.valueOf(content);
        }
        return content;
    }
}
