/*
 * Wraps one SharedPreferences file in static methods. init picks the file by the profile name and
 * keeps the application context for resource lookups, so it must run before any other call. put
 * chooses the typed setter from the runtime type of the value and saves with apply. Each getter
 * returns the stored value or a default, given directly or read from a resource id by the ByRes
 * variants.
 */
package com.example.decoration.model;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * sharedPreferences的工具类
 *
 */

public class SPUtils {

    public static final String FILE_NAME = "user_profile_data";

    private static SharedPreferences sPreferences;

    private static Context mContext;

    /**
     * Calling any other method before this one fails because sPreferences is still null; a second
     * call switches every method to the new file.
     */
    public static void init(Context context, String profile) {
        mContext = context.getApplicationContext();
        sPreferences = context.getSharedPreferences(profile, Context.MODE_PRIVATE);
    }

    public static SharedPreferences getPreferences() {
        return sPreferences;
    }

    /**
     * 添加数据
     *
     * @param key key
     * @param val val
     * @return SharedPreferences.Editor
     */
    public static SharedPreferences.Editor put(String key, Object val) {
        SharedPreferences.Editor editor = sPreferences.edit();

        if (val instanceof String) {
            editor.putString(key, (String) val);
        } else if (val instanceof Set) {
            editor.putStringSet(key, (Set<String>) val);
        } else if (val instanceof Integer) {
            editor.putInt(key, (Integer) val);
        } else if (val instanceof Long) {
            editor.putLong(key, (Long) val);
        } else if (val instanceof Float) {
            editor.putFloat(key, (Float) val);
        } else if (val instanceof Boolean) {
            editor.putBoolean(key, (Boolean) val);
        }
        editor.apply();
        return editor;
    }

    /**
     * 获取 数据
     *
     * @param key key
     * @return String
     */
    public static String getString(String key, String val) {
        return sPreferences.getString(key, val);
    }

    /**
     * The resource default is resolved on every call, even when the key exists.
     */
    public static String getStringByRes(String key, int valId) {
        return sPreferences.getString(key, mContext.getResources().getString(valId));
    }

    public static Set<String> getStringSet(String key, Set<String> val) {
        return sPreferences.getStringSet(key, val);
    }

    public static Set<String> getStringSetByRes(String key, int valId) {
        // Building a HashSet from the resource array drops duplicates and loses the array order.
        Set<String> values = new HashSet<>(Arrays.asList(mContext.getResources().getStringArray(valId)));
        return sPreferences.getStringSet(key, values);
    }

    public static int getInt(String key, int val) {
        return sPreferences.getInt(key, val);
    }

    public static int getIntByRes(String key, int valId) {
        return sPreferences.getInt(key, mContext.getResources().getInteger(valId));
    }

    public static long getLong(String key, long val) {
        return sPreferences.getLong(key, val);
    }

    /**
     * The default comes from an integer resource widened to long, so it is limited to int range.
     */
    public static long getLongByRes(String key, int valId) {
        return sPreferences.getLong(key, mContext.getResources().getInteger(valId));
    }

    public static float getFloat(String key, float val) {
        return sPreferences.getFloat(key, val);
    }

    /**
     * The default comes from an integer resource, so it is always a whole number such as 3.0f.
     */
    public static float getFloatByRes(String key, int valId) {
        return sPreferences.getFloat(key, mContext.getResources().getInteger(valId));
    }

    public static boolean getBoolean(String key, boolean val) {
        return sPreferences.getBoolean(key, val);
    }

    public static boolean getBooleanByRes(String key, int valId) {
        return sPreferences.getBoolean(key, mContext.getResources().getBoolean(valId));
    }

    public static Map<String, ?> getAll() {
        return sPreferences.getAll();
    }

    /**
     * 移除指定key
     *
     * @param key key
     * @return SharedPreferences.Editor
     */
    public static SharedPreferences.Editor remove(String key) {
        // apply writes asynchronously; the returned editor is already applied.
        SharedPreferences.Editor editor = sPreferences.edit();
        editor.remove(key).apply();
        return editor;
    }

    /**
     * 键是否存在
     *
     * @param key
     * @return boolean
     */
    public static boolean containsKey(String key) {
        return sPreferences.contains(key);
    }

}
