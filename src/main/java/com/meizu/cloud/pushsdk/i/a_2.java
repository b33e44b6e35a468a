/*
 * Reads an Android system property by reflectively calling the hidden
 * android.os.SystemProperties.get(String). It returns the property's string value, or null when
 * the call yields null or any step fails; failures are logged rather than thrown.
 */
package com.meizu.cloud.pushsdk.i;

import java.lang.reflect.Method;

public abstract class a_2 {
    public static String a(String str) {
        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");
            Method declaredMethod = cls.getDeclaredMethod("get", String.class);
            declaredMethod.setAccessible(true);
            Object invoke = declaredMethod.invoke(null, str);
            if (invoke != null) {
                return invoke.toString();
            }
        } catch (Exception e) {
            android.util.Log.e("PropertiesUtils", "getSystemProperties error, " + e.getMessage());
        }
        return null;
    }
}
