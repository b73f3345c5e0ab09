/*
 * Reads and writes string and boolean values in one private SharedPreferences file, named by
 * AppConstants.sharedPrefsName.
 */
package com.alsania.xdyc.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.alsania.xdyc.common.AppConstants;

public class PrefUtil {
    private static final String PREF_NAME = AppConstants.sharedPrefsName;

    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        SharedPreferences.Editor editor = getPrefs(context).edit();//Editor就是一个内部类，用来管理value
        editor.putString(key, value);
        // commit writes synchronously, so the value is stored before the method returns.
        editor.commit();
    }

    /**
     * Returns null when the key was never stored.
     */
    public static String getString(Context context, String key) {
        SharedPreferences settings = getPrefs(context);
        return settings.getString(key, null);//获取key对应的value,参数2给出了默认值null
    }

    public static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * Returns defValue when the key was never stored.
     */
    public static boolean getBoolean(Context context, String key, boolean defValue) {
        SharedPreferences settings = getPrefs(context);
        return settings.getBoolean(key, defValue);
    }
}
