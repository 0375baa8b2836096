/*
 * Keeps values in one private preferences file, always as strings. put saves value.toString() and
 * get returns that string, so a number or a boolean comes back as text for the caller to parse.
 * Writes use apply, which updates memory at once and saves to disk in the background.
 */
package com.lanrilia.teacher_certificate.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 存取工具
 * 值以文字保存
 */
public class AppSharedUtil {
    //保存的文件名
    private static final String FILE_NAME = "share_data";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 保存数据
     */
    public static void put(Context context, String key, Object value) {
        // A null value throws here, because toString is called on it.
        getSp(context).edit().putString(key, value.toString()).apply();
    }

    /**
     * 读取数据，没有时返回默认值
     */
    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = getSp(context);
        // A stored key returns its string, and the default is used only when the key is absent.
        // The default keeps its own type: get(ctx, "n", 0) returns the Integer 0 while "n" is
        // missing, but returns the String "5" after put(ctx, "n", 5).
        return sp.contains(key) ? sp.getString(key, null) : defaultValue;
    }

    /**
     * 是否存在该key
     */
    public static boolean contains(Context context, String key) {
        return getSp(context).contains(key);
    }

    /**
     * 删除该key
     */
    public static void remove(Context context, String key) {
        getSp(context).edit().remove(key).apply();
    }
}
