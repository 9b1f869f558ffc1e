package com.weltaria.common.utils;

public class TypeUtil {

    /** True for "true" in any case, else false. */
    public static boolean ObjectToBoolean(Object obj) {
        return obj != null && "true".equalsIgnoreCase(obj.toString());
    }
}
