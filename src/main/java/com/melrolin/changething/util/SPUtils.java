/*
 * Saves and reads single values in the private preferences file share_data, and keeps only Integer
 * as its own type.
 */
package com.melrolin.changething.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtils {
    public static final String FILE_NAME = "share_data";

    /**
     * 按值的类型保存
     */
    public static void put(Context context, String key, Object object) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else {
            // Every non-Integer is saved as String.valueOf text, so a Long 5 is stored as "5" and
            // null as "null"; read these back with a String default.
            editor.putString(key, String.valueOf(object));
        }
        editor.apply();
    }

    /**
     * 按默认值的类型读取
     */
    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        }
        // The default must be a String or null, and the key must hold text, or a
        // ClassCastException is thrown.
        return sp.getString(key, (String) defaultObject);
    }
}
