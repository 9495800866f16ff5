/*
 * Typed reads from minimal-json objects and from the global ULConfig, plus helpers for order ids,
 * network state, dialogs and the screen. Every typed getter goes through get, which returns null
 * for a null object, and then checks the value's JSON type before converting it, so the caller's
 * default covers missing keys and mismatched types alike.
 */
package cn.norrovia.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.norrovia.base.ULConfig;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * JSON 取值、配置读取及界面相关的小工具。取值方法在 json 为 null、键不存在或类型不符时返回默认值。
 */
public class ConfigUtil {
    /**
     * One shared generator supplies the random suffix of every order id.
     */
    private static final Random random = new Random();

    private static JsonValue get(JsonObject json, String key) {
        return json == null ? null : json.get(key);
    }

    public static String getString(JsonObject json, String key, String def) {
        JsonValue value = get(json, key);
        // A value of another JSON type, such as the number 5 or JSON null, gives def instead of an
        // exception.
        return value != null && value.isString() ? value.asString() : def;
    }

    public static int getInt(JsonObject json, String key, int def) {
        JsonValue value = get(json, key);
        // Only JSON numbers count here; a quoted "5" gives def.
        return value != null && value.isNumber() ? value.asInt() : def;
    }

    public static long getLong(JsonObject json, String key, long def) {
        JsonValue value = get(json, key);
        return value != null && value.isNumber() ? value.asLong() : def;
    }

    public static boolean getBoolean(JsonObject json, String key, boolean def) {
        JsonValue value = get(json, key);
        return value != null && value.isBoolean() ? value.asBoolean() : def;
    }

    public static JsonObject getJsonObject(JsonObject json, String key, JsonObject def) {
        return toJsonObject(get(json, key), def);
    }

    public static float getFloat(JsonValue value, float def) {
        return value != null && value.isNumber() ? value.asFloat() : def;
    }

    public static JsonObject toJsonObject(JsonValue value, JsonObject def) {
        return value != null && value.isObject() ? value.asObject() : def;
    }

    /**
     * Reads from the global config that ULConfig.getConfig returns.
     */
    public static String getConfigString(String key, String def) {
        return getString(ULConfig.getConfig(), key, def);
    }

    public static int getConfigInt(String key, int def) {
        return getInt(ULConfig.getConfig(), key, def);
    }

    /**
     * 将 source 的键合并进 target；override 为 false 时保留 target 已有的键。
     */
    public static JsonObject mergeJsonObject(JsonObject target, JsonObject source, boolean override) {
        // Target must not be null whenever source has members. With target {a:1} and source
        // {a:2,b:3}, override false gives {a:1,b:3} and override true gives {a:2,b:3}. A key that
        // holds JSON null counts as present, because get returns a null value object rather than
        // Java null.
        if (source != null) {
            for (JsonObject.Member member : source) {
                if (override || target.get(member.getName()) == null) {
                    target.set(member.getName(), member.getValue());
                }
            }
        }
        return target;
    }

    /**
     * Seventeen digits of local time down to the millisecond, then six zero-padded random digits
     * (a draw of 42 adds 000042), for 23 characters in all.
     */
    public static String createOrderId(Context context) {
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date())
                + String.format(Locale.US, "%06d", random.nextInt(1000000));
    }

    public static JsonObject buildAccountTaskData(String type, String channel, String userId, String price,
                                                  String result, String payId, String orderId) {
        JsonObject data = new JsonObject();
        data.set("type", type);
        data.set("channel", channel);
        data.set("userId", userId);
        data.set("price", price);
        data.set("result", result);
        data.set("payId", payId);
        data.set("orderId", orderId);
        return data;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and no active network both count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 在 UI 线程弹出只有一个按钮、不可取消的提示框。
     */
    public static void showAlertDialog(final Activity activity, final String title, final String message,
                                       final String button, final DialogInterface.OnClickListener listener) {
        // Posting to the UI thread lets callers on any thread use this method.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog cannot be cancelled, so back presses and outside touches are ignored
                // and the button is the only way to close it.
                new AlertDialog.Builder(activity)
                        .setTitle(title)
                        .setMessage(message)
                        .setCancelable(false)
                        .setPositiveButton(button, listener)
                        .show();
            }
        });
    }

    public static String formatTime(long time, String pattern) {
        // Uses the device's default locale and time zone.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    public static int pxToDp(Context context, int px) {
        // Divides by the density and adds 0.5 before truncating, which rounds to the nearest dp:
        // 301 px at density 2.0 gives 150.5 + 0.5 = 151.
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Size in pixels for the current orientation, so width and height swap when the screen
     * rotates.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
