/*
 * Looks up one Android system property per call, redoing the reflective lookup each time; any
 * exception along the way becomes a null result.
 */
package com.ralvaren.nwtest.utils;

import java.lang.reflect.Method;

/**
 * Reads Android system properties. android.os.SystemProperties is hidden from apps, so it is
 * reached by reflection; null when it can't be read.
 */
public class SystemProps {
    public static String get(String key) {
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            return null;
        }
    }
}
