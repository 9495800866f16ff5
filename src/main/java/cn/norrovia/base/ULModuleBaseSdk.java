/*
 * Adapts BaseModule to channel SDKs. The BaseModule methods delegate to abstract hooks
 * (handleJsonRpc, fillInitInfo, getModuleValue, onDisposeModule), and NorroViaManager calls the
 * lifecycle hooks directly on instances of this type. initModuleBase fills the two config fields,
 * and finishInitModule logs and calls onModuleStart. The notify methods run the local result hook
 * first, then send exit, pay or real-name outcomes to the game through
 * NorroViaManager.JsonRpcCall.
 */
package cn.norrovia.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;

import cn.norrovia.utils.ConfigUtil;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

/**
 * 渠道 SDK 模块基类：把 BaseModule 的调用转给 SDK 模块自己的方法，并把登录、支付、退出结果回传给游戏。
 */
public abstract class ULModuleBaseSdk extends BaseModule {
    private static final String TAG = "ULModuleBaseSdk";

    public enum ExitState {exitConfirm, exitCancel}

    public enum PayState {paySuccess, payFailed, payCancel}

    public static class ModuleOption {
    }

    /**
     * 整个配置（config.json）。
     */
    protected JsonObject moduleConfig;
    /**
     * 本模块在 o_sdk_modules 中的参数。
     */
    protected JsonObject moduleParams;

    @Override
    public String onJsonAPI(String jsonString) {
        return handleJsonRpc(jsonString);
    }

    @Override
    public JsonObject addSupportFlag(JsonObject json) {
        return fillInitInfo(json);
    }

    @Override
    public String onQueryString(String key) {
        return getModuleValue(key);
    }

    @Override
    public void onRelease() {
        onDisposeModule();
    }

    public abstract String getModuleValue(String key);

    public abstract String getPayInfoKey();

    public abstract ModuleOption getModuleOption();

    public abstract void exitGame(JsonValue data);

    public abstract void pay(JsonValue data);

    public abstract void handleData(JsonValue data);

    public abstract void onModuleStart();

    public abstract void onCreate();

    public abstract void onStart();

    public abstract void onResume();

    public abstract void onPause();

    public abstract void onStop();

    public abstract void onDestroy();

    public abstract void onBackPressed();

    public abstract void onNewIntent(Intent intent);

    public abstract void onWindowFocusChanged(boolean hasFocus);

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void onConfigurationChanged(Configuration newConfig);

    public abstract void onAttachedToWindow();

    public abstract void onDisposeModule();

    public abstract String handleJsonRpc(String json);

    public abstract JsonObject fillInitInfo(JsonObject param);

    public abstract void onExitResult(ExitState state);

    public abstract void onPayResult(PayState state);

    /**
     * Both fields stay null until this runs.
     */
    protected void initModuleBase() {
        moduleConfig = ULConfig.getConfig();
        // Looks up this module's own class name, the same key NorroViaManager used to instantiate
        // it; class a.b.Foo reads o_sdk_modules["a.b.Foo"].
        moduleParams = ConfigUtil.getJsonObject(ConfigUtil.getJsonObject(moduleConfig, "o_sdk_modules", null),
                getClass().getName(), new JsonObject());
    }

    protected void finishInitModule(Activity activity) {
        LogUtil.info(TAG, getClass().getSimpleName() + " init finished");
        onModuleStart();
    }

    /**
     * Reads a top-level key of the whole config, not of moduleParams.
     */
    public JsonObject getConfigObject(String key) {
        return ConfigUtil.getJsonObject(ULConfig.getConfig(), key, null);
    }

    protected boolean isLoginRequired() {
        // Login is required only when i_sdk_common_need_login is exactly 1; needLoginDialog
        // returns this result.
        return ConfigUtil.getConfigInt("i_sdk_common_need_login", 0) == 1;
    }

    protected void notifyExitResult(ExitState state, JsonValue data) {
        onExitResult(state);
        boolean confirm = state == ExitState.exitConfirm;
        JsonObject result = new JsonObject();
        // userData is echoed from the game's exit request data.
        result.set("userData", ConfigUtil.getString(ConfigUtil.toJsonObject(data, null), "userData", ""));
        // exitConfirm gives code 1 and exitCancel gives code 0.
        result.set("code", confirm ? 1 : 0);
        result.set("msg", confirm ? "确认退出" : "取消退出");
        NorroViaManager.JsonRpcCall("/c/exitGameResult", result);
        // The result is handed to the game before NorroViaManager.exitGame finishes the activity
        // and kills the process.
        if (confirm) {
            NorroViaManager.exitGame();
        }
    }

    /**
     * code: 1 支付成功，0 支付失败，2 取消支付。stopDispatch 为 true 时不通知游戏。
     */
    protected void notifyPayResult(PayState state, JsonObject order, boolean stopDispatch) {
        notifyPayResultWithData(state, order, null, stopDispatch);
    }

    protected void notifyPayResultWithData(PayState state, JsonObject order, String data, boolean stopDispatch) {
        onPayResult(state);
        // With stopDispatch set, onPayResult still runs but the game gets no message.
        if (stopDispatch) {
            return;
        }
        JsonObject result = new JsonObject();
        result.set("payId", ConfigUtil.getString(order, "payId", ""));
        result.set("userData", ConfigUtil.getString(order, "userData", ""));
        // paySuccess gives 1, payFailed gives 0, and any other state (payCancel) gives 2.
        result.set("code", state == PayState.paySuccess ? 1 : state == PayState.payFailed ? 0 : 2);
        result.set("msg", state == PayState.paySuccess ? "支付成功" : state == PayState.payFailed ? "支付失败" : "取消支付");
        // The extra data string is added only when it is non-null.
        if (data != null) {
            result.set("data", data);
        }
        NorroViaManager.JsonRpcCall("/c/payResult", result);
    }

    /**
     * result: succ 已实名，fail 查询失败，skip 跳过。
     */
    protected void notifyLoginResult(String result) {
        JsonObject data = new JsonObject();
        data.set("result", result);
        NorroViaManager.JsonRpcCall("/c/realNameResult", data);
    }

    public boolean canLogin() {
        // True once NorroViaManager.onCreate has recorded an activity.
        return NorroViaManager.getActivity() != null;
    }

    public void prepareLogin() {
        LogUtil.info(TAG, "prepareLogin");
    }

    public boolean needLoginDialog() {
        return isLoginRequired();
    }

    public void showLoginDialog(final Activity activity, final DialogInterface.OnClickListener login,
                                final DialogInterface.OnClickListener exit) {
        // Posted with runOnUiThread, so callers on other threads can use it. The dialog is not
        // cancelable, so it closes only through the two caller-supplied buttons.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(activity)
                        .setTitle("提示")
                        .setMessage("登录后才能继续游戏")
                        .setCancelable(false)
                        .setPositiveButton("重新登录", login)
                        .setNegativeButton("退出游戏", exit)
                        .show();
            }
        });
    }

    public void onRealNameResult(String result) {
        notifyLoginResult(result);
    }
}
