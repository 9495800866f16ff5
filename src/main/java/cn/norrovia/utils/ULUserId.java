/*
 * Returns a random id for this install, creating and storing it on first use.
 */
package cn.norrovia.utils;

import android.content.Context;

import java.util.UUID;

/**
 * 设备用户 ID：首次读取时生成并保存在本地，之后保持不变。
 */
public class ULUserId {
    private static final String FILE = "ul_user_id";
    private static final String KEY = "userId";

    /**
     * Synchronized so that two simultaneous first calls cannot store different ids.
     */
    public static synchronized String get(Context context) {
        String userId = PreferenceUtil.getInstance().getString(context, FILE, KEY, "");
        if (userId.isEmpty()) {
            // A random UUID with its four hyphens removed, which leaves 32 hex characters.
            userId = UUID.randomUUID().toString().replace("-", "");
            PreferenceUtil.getInstance().putString(context, FILE, KEY, userId);
        }
        return userId;
    }
}
