/*
 * Turns ad events into messages to the game. Show outcomes go out as /c/showAdvResult with the
 * advId, the userData echoed from the show parameters, a code and a message. Replies to close
 * requests go out as /c/closeAdvResult through sendResponse. Load outcomes, show requests,
 * impressions and load-failure marks are only logged here. topShowing is a static flag set by
 * markShowing and cleared by clearTopState.
 */
package cn.norrovia.base.adv;

import cn.norrovia.base.LogUtil;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.utils.ConfigUtil;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

/**
 * 广告结果回传：/c/showAdvResult 的 code 为 1 展示成功、0 失败、2 点击、3 关闭；关闭请求回 /c/closeAdvResult。
 */
public class AdvCallbacks {
    private static final String TAG = "AdvCallbacks";

    public enum Type {banner, icon, inter, interVideo}

    public enum AdLayout {interstitial, fullscreen}

    /**
     * 是否有全屏广告在最上层展示。
     */
    private static boolean topShowing = false;

    private static void showResult(String advId, JsonObject params, int code, String msg) {
        JsonObject result = new JsonObject();
        result.set("advId", advId);
        result.set("userData", ConfigUtil.getString(params, "userData", ""));
        result.set("code", code);
        // A null message is sent as an empty string, so msg is always a string.
        result.set("msg", msg == null ? "" : msg);
        NorroViaManager.JsonRpcCall("/c/showAdvResult", result);
    }

    public static void reportShowRequest(String advId) {
        LogUtil.info(TAG, "showRequest:" + advId);
    }

    /**
     * Skipped, failed, video-error and closed-while-loading reports all share code 0 and differ
     * only in msg.
     */
    public static void reportShowSkipped(String advId, String msg, JsonObject params) {
        showResult(advId, params, 0, msg);
    }

    public static void reportShowSuccess(String advId, String msg, JsonObject params) {
        showResult(advId, params, 1, msg);
    }

    public static void reportImpression(String advId, String msg, JsonObject extra, JsonObject params) {
        LogUtil.info(TAG, "impression:" + advId + ":" + msg);
    }

    public static void reportClick(String advId, String msg, JsonObject extra, JsonObject params) {
        // Clicks are reported as code 2.
        showResult(advId, params, 2, msg);
    }

    public static void reportClose(String advId, JsonObject params) {
        // Closes are reported as code 3 with a fixed message.
        showResult(advId, params, 3, "关闭广告");
    }

    public static void reportShowFailed(String advId, String msg, String error, JsonObject params) {
        // A non-null error is appended after a colon: msg "load" with error "timeout" sends
        // "load:timeout".
        showResult(advId, params, 0, error == null ? msg : msg + ":" + error);
    }

    public static void reportVideoError(String advId, String msg, JsonObject params) {
        showResult(advId, params, 0, msg);
    }

    public static void reportClosedWhileLoading(String advId, String msg, JsonObject params) {
        showResult(advId, params, 0, msg);
    }

    public static void reportLoadSuccess(String advId) {
        LogUtil.info(TAG, "loadSuccess:" + advId);
    }

    public static void reportLoadFailed(String advId, String msg) {
        LogUtil.warn(TAG, "loadFailed:" + advId + ":" + msg);
    }

    public static void markLoadFailed(String advId) {
        LogUtil.warn(TAG, "markLoadFailed:" + advId);
    }

    public static void markShowing() {
        topShowing = true;
    }

    public static void clearTopState() {
        topShowing = false;
    }

    /**
     * 回复关闭请求，param 为请求的 data（advId、userData）。
     */
    public static void sendResponse(JsonValue param, int code, String msg) {
        // advId and userData are echoed from the close request; code and msg come from the caller.
        JsonObject request = ConfigUtil.toJsonObject(param, null);
        JsonObject result = new JsonObject();
        result.set("advId", ConfigUtil.getString(request, "advId", ""));
        result.set("userData", ConfigUtil.getString(request, "userData", ""));
        result.set("code", code);
        result.set("msg", msg);
        NorroViaManager.JsonRpcCall("/c/closeAdvResult", result);
    }
}
