/*
 * String key-value pairs kept in one SharedPreferences file named localStorage, read through a
 * callback.
 */
package cn.norrovia.utils;

import android.content.Context;

/**
 * 本地存储：getItem 立即回调结果（不存在时为 null），setItem 传 null 时删除该项。
 */
public class LocalStorageUtil {
    private static final String FILE = "localStorage";

    public interface ResultListener {
        void onResult(String data);
    }

    public static void getItem(Context context, String key, ResultListener listener) {
        // The listener runs on the caller's thread before getItem returns.
        listener.onResult(PreferenceUtil.getInstance().getString(context, FILE, key, null));
    }

    public static void setItem(Context context, String key, String value) {
        // Null deletes the key; an empty string is stored like any other value.
        if (value == null) {
            PreferenceUtil.getInstance().remove(context, FILE, key);
        } else {
            PreferenceUtil.getInstance().putString(context, FILE, key, value);
        }
    }
}
