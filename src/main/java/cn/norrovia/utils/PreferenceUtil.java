/*
 * Holds no state and reads and writes private SharedPreferences files by name.
 */
package cn.norrovia.utils;

import android.content.Context;

/**
 * SharedPreferences 读写，按文件名和键存取字符串。
 */
public class PreferenceUtil {
    private static final PreferenceUtil instance = new PreferenceUtil();

    public static PreferenceUtil getInstance() {
        return instance;
    }

    public void putString(Context context, String file, String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a following
        // getString already sees the value.
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public String getString(Context context, String file, String key, String def) {
        // def comes back when the key is absent.
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, def);
    }

    public void remove(Context context, String file, String key) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().remove(key).apply();
    }
}
