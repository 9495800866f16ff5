/*
 * Static wrappers over android.util.Log. The one-argument forms use the NorroVia tag; debug and
 * print take only a tagged form, and print logs at verbose level. Every message goes through
 * String.valueOf, so a null message is logged as "null".
 */
package cn.norrovia.base;

import android.util.Log;

/**
 * 日志工具，输出到 android.util.Log；单参数的方法使用默认标签。
 */
public class LogUtil {
    private static final String TAG = "NorroVia";

    public static void info(String msg) {
        info(TAG, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void warn(String msg) {
        warn(TAG, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void error(String msg) {
        error(TAG, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void print(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }
}
