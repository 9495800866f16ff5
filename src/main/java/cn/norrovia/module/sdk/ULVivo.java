/*
 * Connects the Vivo channel SDK to the framework's module lifecycle. onInitModule records the
 * game-center state, registers EventBus listeners and the VivoCallback, then initializes VivoSdk
 * with the configured app ID and key before calling finishInitModule. Pay, login, user-info and
 * exit requests arrive as bus events or framework calls and are forwarded to VivoSdk, with pay and
 * exit posted to the main thread. SDK results come back through the VivoCallback and are reported
 * with notifyPayResult or notifyExitResult. The static loginData and autoLogin are shared between
 * the bus listeners and the login re-check that runs when focus returns.
 */
package cn.norrovia.module.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.norrovia.base.LogUtil;
import cn.norrovia.base.ULApplication;
import cn.norrovia.base.ULConfig;
import cn.norrovia.base.ULModuleBaseSdk;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.helper.SdkHelper;
import cn.norrovia.channel.ChannelUserInfo;
import cn.norrovia.event.Event;
import cn.norrovia.event.Event.Listener;
import cn.norrovia.event.EventBus;
import cn.norrovia.utils.ConfigUtil;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

public class ULVivo extends ULModuleBaseSdk implements SdkHelper {
    private static final String TAG = "ULWeiWo";
    /**
     * Holds the last login payload received from eventOnUserLogin. The login re-check in
     * onWindowFocusChanged reuses it, so a retried login sends the same data.
     */
    private static JsonObject loginData;
    /**
     * Set in onInitModule from i_sdk_common_auto_login, where only 1 turns it on. When it is true,
     * eventSetVersion starts a login with a null payload.
     */
    private static boolean autoLogin = true;
    private Activity activity;
    /**
     * Holds the price of the last pay request, taken from the pay config entry for its payId, or
     * "0" when that entry has no price.
     */
    private String payPrice = "";
    private VivoCallback payCallback;  // 回调

    @Override
    public String getModuleValue(String key) {
        return null;
    }

    @Override
    public String getPayInfoKey() {
        // Config key for the per-payId pay settings; both pay() and fillInitInfo() read
        // getConfigObject with it.
        return "o_sdk_pay_vivo_pay_info";
    }

    @Override
    public ULModuleBaseSdk.ModuleOption getModuleOption() {
        return null;
    }

    @Override
    public void onInitModule() {
        LogUtil.info(TAG, "onInitModule");
        initModuleBase();

        activity = NorroViaManager.getActivity();
        // The privilege flag and the launch source are recorded first, so that fillInitInfo and
        // onResume can report the game-center mode.
        VivoGameCenter.loadPrivilegeConfig();
        VivoGameCenter.checkLaunchIntent(activity);

        VivoModuleConfig.setModuleConfig(moduleConfig);
        VivoModuleConfig.setModuleParams(moduleParams);

        // initPayCallback must run before setResultListener below, otherwise payCallback would
        // still be null when it is handed to VivoSdk.
        registerEventListeners();  // 注册 Vivo 相关事件监听器
        initPayCallback();  // 初始化支付回调

        String appid = ConfigUtil.getString(ULConfig.getConfig(), "s_sdk_pay_vivo_appid", "");
        String appkey = ConfigUtil.getString(ULConfig.getConfig(), "s_sdk_pay_vivo_appkey", "");
        
        // 读取自动登录配置（默认为 true）
        int autoLoginInt = ConfigUtil.getConfigInt("i_sdk_common_auto_login", 1);
        // Any value other than 1, such as 0 or 2, turns auto login off.
        autoLogin = (autoLoginInt == 1);
        
        Context context = ULApplication.getContext();
        // 初始化 Vivo SDK
        VivoSdk.getInstance().init(context, appid, appkey);
        VivoSdk.getInstance().registerMissOrderHandler();

        VivoSdk.getInstance().setVivoHelper(this);  // 设置 VivoHelper，用于状态管理
        VivoSdk.getInstance().setResultListener(payCallback);  // 设置结果监听器
        
        // 注册登录回调
        VivoSdk.getInstance().registerLoginCallback(activity);

        finishInitModule(activity);
    }

    /**
     * Listeners that call event.abort() claim their event for this module. eventHasThirdExit is
     * subscribed with an empty handler.
     */
    private void registerEventListeners() {
        // 渠道支付监听器
        EventBus.getInstance().subscribe("eventShowChannelPay", -1, new Listener() {
            @Override
            public void onEvent(Event event) {
                // The event data is cast to JsonValue without a check, so whoever publishes this
                // event must put the pay info in as a JsonValue.
                event.abort();
                pay((JsonValue) event.data);  // JsonValue 包含支付信息
            }
        });
        // Vivo支付监听器
        EventBus.getInstance().subscribe("eventOpenVivoPay", -1, new Listener() {
            @Override
            public void onEvent(Event event) {
                event.abort();  // 中止事件传播
                pay((JsonValue) event.data);
            }
        });
        // 是否为三方退出监听器
        EventBus.getInstance().subscribe("eventHasThirdExit", -1, new Listener() {
            @Override
            public void onEvent(Event event) {
                // 无需处理
            }
        });
        // 设置版本号监听器
        EventBus.getInstance().subscribe("eventSetVersion", -1, new Listener() {
            @Override
            public void onEvent(Event event) {
                // In auto-login mode the version event is what starts login. It passes a null
                // payload, while eventOnUserLogin passes the event data.
                if (autoLogin) {  // 配置为自动登录模式
                    VivoSdk.getInstance().login(activity,null);
                }
            }
        });
        /**
        *网络改变监听器
        */
        EventBus.getInstance().subscribe("eventOnNetworkChanged", -1, new Listener() {
            @Override
            public void onEvent(Event event) {
                // Only a loss of network is acted on here; showAntiAddictionWarning checks the
                // network again, together with the login state.
                if (!ConfigUtil.isNetworkAvailable(activity)) {
                    showAntiAddictionWarning();  // 显示防沉迷警告
                }
            }
        });
        // 用户登录监听器
        EventBus.getInstance().subscribe("eventOnUserLogin", -1, new Listener() {
            @Override
            public void onEvent(Event event) {
                event.abort();
                // The payload is stored before the login call so a later focus-regain retry can
                // send the same data.
                loginData = (JsonObject) event.data;
                VivoSdk.getInstance().login(activity, loginData);
            }
        });
        // 用户中心事件
        EventBus.getInstance().subscribe("eventGetUserInfoMsg", -1, new Listener() {
            @Override
            public void onEvent(Event event) {
                event.abort();// 中止事件传播，防止被其他监听器处理
                // The request's userData is sent back unchanged. If VivoSdk has account info, the
                // reply carries code 1 with nickName, gender as a string and avatarUrl; otherwise
                // it carries code 0.
                String userData = ConfigUtil.getString(ConfigUtil.toJsonObject((JsonValue) event.data, null), "userData", "");
                JsonObject callbackJson = new JsonObject();
                callbackJson.set("userData", userData);
                ChannelUserInfo weiWoAccountInfo = VivoSdk.getAccountInfo();
                if (weiWoAccountInfo != null) {
                    callbackJson.set("code", 1);
                    callbackJson.set("msg", "vivo用户授权成功");
                    JsonObject userInfo = new JsonObject();
                    userInfo.set("nickName", weiWoAccountInfo.getNickName());
                    userInfo.set("gender", String.valueOf(weiWoAccountInfo.getGender()));
                    userInfo.set("avatarUrl", weiWoAccountInfo.getAvatarUrl());
                    callbackJson.set("userInfo", userInfo);
                } else {
                    callbackJson.set("code", 0);
                    callbackJson.set("msg", "vivo用户授权失败");
                }

                // The reply goes out through JsonRpcCall, not as a return value.
                NorroViaManager.JsonRpcCall("/c/getUserInfoMsgResult", callbackJson);
            }
        });
    }
    /*
     * 防沉迷弹窗提示
     * */
    private void showAntiAddictionWarning() {
        // The dialog shows only while the network is down, login is required and a VivoSdk login
        // is still pending, and cancelResetTask is called first. Its button calls this method
        // again, so the dialog keeps reopening until the network comes back or the login is no
        // longer pending.
        if (!ConfigUtil.isNetworkAvailable(activity) && isLoginRequired() && VivoSdk.getInstance().isLoginPending()) {
            VivoSdk.getInstance().cancelResetTask();
            ConfigUtil.showAlertDialog(activity, "提示", "防沉迷检测流程未结束，请勿关闭网络", "确定",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            showAntiAddictionWarning();
                        }
                    });
        }
    }

    private void initPayCallback() {
        // Maps VivoSdk results to base-class notifications. openId is passed on only on the
        // detailed success path, through notifyPayResultWithData.
        payCallback = new VivoCallback() {
            @Override
            public void onExitCancel(JsonValue data) {
                notifyExitResult(ULModuleBaseSdk.ExitState.exitCancel, data);
            }

            @Override
            public void onExitConfirm(JsonValue data) {
                notifyExitResult(ULModuleBaseSdk.ExitState.exitConfirm, data);
            }

            @Override
            public JsonObject getConfig(String key) {
                // Lets VivoSdk read module config by key through the base class.
                return getConfigObject(key);
            }

            @Override
            public void onPayCancel(JsonObject order, boolean stopDispatch) {
                notifyPayResult(ULModuleBaseSdk.PayState.payCancel, order, stopDispatch);
            }

            @Override
            public void onPayFailed(JsonObject order, boolean stopDispatch) {
                notifyPayResult(ULModuleBaseSdk.PayState.payFailed, order, stopDispatch);
            }

            @Override
            public void onPaySuccessDetail(JsonObject order, String openId, boolean stopDispatch) {
                notifyPayResultWithData(ULModuleBaseSdk.PayState.paySuccess, order, openId, stopDispatch);
            }

            @Override
            public void onPaySuccess(JsonObject order, boolean stopDispatch) {
                notifyPayResult(ULModuleBaseSdk.PayState.paySuccess, order, stopDispatch);
            }
        };
    }

    @Override
    public void onNewIntent(Intent intent) {
        LogUtil.info(TAG, "onNewIntent");
        // 处理 Vivo 游戏中心启动
        VivoGameCenter.handleIntent(intent);
    }

    /**
     * handler and loginCheckTask are created on the first focus change and reused after that, so
     * removeCallbacks below cancels the same Runnable that was posted.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (handler == null)
            handler = new Handler(Looper.getMainLooper());
        if (loginCheckTask == null) {
            loginCheckTask = new Runnable() {
                @Override
                public void run() {
                    // An empty extUid means no login has finished. The login is retried with the
                    // stored loginData only while VivoSdk still reports a login in progress.
                    if (TextUtils.isEmpty(VivoSdk.getInstance().extUid)) {
                        LogUtil.warn("sdk未登录成功");
                        if (VivoSdk.getInstance().isLoggingIn()) {
                            VivoSdk.getInstance().login(activity, loginData);
                        }
                    }
                }
            };
        }
        if (hasFocus) {
            // 恢复焦点时检测登陆
            LogUtil.debug(TAG, "回到游戏进行登录检测");
            // If focus returns while a login is in progress, a check is scheduled 2000 ms later
            // when login is required. Otherwise the login is reported as "skip" at once.
            if (VivoSdk.getInstance().isLoggingIn()) {
                LogUtil.debug(TAG, "异常退出登录");
                if (isLoginRequired()) {
                    // 检测登陆状态
                    handler.postDelayed(loginCheckTask, 2000);
                } else {
                    notifyLoginResult("skip");
                }
            }
        } else {
            // 失去焦点时取消登陆状态检测
            LogUtil.debug(TAG, "离开游戏取消登录检测");
            // Losing focus before the 2000 ms delay has passed cancels the pending check, so the
            // check runs only if the game keeps focus that long.
            handler.removeCallbacks(loginCheckTask);
        }
    }

    private Runnable loginCheckTask;
    private Handler handler;

    @Override
    public void exitGame(JsonValue data) {
        // 确保在主线程中调用 Vivo SDK exit 方法
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // data is taken from the exitGame parameter and passed on unchanged.
                VivoSdk.getInstance().exit(activity, data);
            }
        });
    }

    @Override
    public void pay(JsonValue data) {
        // 确保在主线程中调用 Vivo SDK pay 方法
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JsonObject payInfo = data.asObject();
                // Throws if data is not an object or has no payId; the throw happens inside the
                // posted Runnable on the main thread.
                String payId = payInfo.get("payId").asString();
                
                // The price and product name come from the pay config entry stored under payId.
                // The price defaults to "0" and proName to an empty string.
                JsonObject payConfig = ConfigUtil.getJsonObject(getConfigObject(getPayInfoKey()), payId, null);
                // payPrice is kept on the instance as well as passed to VivoSdk.pay.
                payPrice = ConfigUtil.getString(payConfig, "price", "0");
                String proName = ConfigUtil.getString(payConfig, "proName", "");
                
                VivoSdk.getInstance().pay(activity,payInfo,payPrice,proName);
            }
        });
    }

    @Override
    public void handleData(JsonValue data) {
    }

    @Override
    public void onModuleStart() {
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onStart() {
    }
    @Override
    public void onResume() {
        // Each resume sends mode "2" again, as long as privilege is on and the launch came from
        // the game center.
        LogUtil.info(TAG, "onResume");
        // 每次 onResume 时更新游戏中心模式
        VivoGameCenter.updateGameCenterMode();
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onAttachedToWindow() {
    }

    @Override
    public void onDisposeModule() {
        LogUtil.debug(TAG, "onDisposeModule");
    }

    /**
     * Parses the request and dispatches on cmd. Results are sent through JsonRpcCall, so the
     * method returns null for handled commands and for JSON that cannot be parsed.
     */
    @Override
    public String handleJsonRpc(String json) {
        JsonObject param;
        try {
            param = JsonObject.readFrom(json);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        String cmd = ConfigUtil.getString(param, "cmd", "");
        switch (cmd) {
            case "/c/openVivoGameCenter":
                String packageName = ConfigUtil.getString(ULConfig.getConfig(), "package_name", "");

                // With no package_name configured, nothing is sent, so the caller gets no result
                // event.
                if (!packageName.isEmpty()) {
                    boolean success = VivoGameCenter.openGameCenter(activity, packageName);
                    if (success) {
                        JsonObject callbackJson = new JsonObject();
                        // Here code is sent as the string "1" or "0", unlike the numeric code in
                        // the user-info reply.
                        callbackJson.set("code", "1");
                        callbackJson.set("msg", "启动游戏中心成功");
                        NorroViaManager.JsonRpcCall("/c/openVivoGameCenterResult", callbackJson);
                    } else {
                        JsonObject callbackJson = new JsonObject();
                        callbackJson.set("code", "0");
                        callbackJson.set("msg", "启动游戏中心失败");
                        NorroViaManager.JsonRpcCall("/c/openVivoGameCenterResult", callbackJson);
                    }
                }
                break;
        }
        return null;
    }

    /**
     * Writes payInfo, isThirdExit and vivoGameCenterMode into param in place.
     */
    @Override
    public JsonObject fillInitInfo(JsonObject param) {
        JsonObject config = ConfigUtil.getJsonObject(param, "payInfo", null);
        if (config != null) {
            // A payInfo already in param is merged with the module's pay config. If param has
            // none, the module's pay config is copied in when it exists.
            config = ConfigUtil.mergeJsonObject(config, getConfigObject(getPayInfoKey()), false);
            param.set("payInfo", config);
        } else if (getConfigObject(getPayInfoKey()) != null)
            param.set("payInfo", getConfigObject(getPayInfoKey()));
        param.set("isThirdExit", true);
        
        // 返回游戏中心模式信息
        String gameCenterMode = "0";
        // The mode is "0" when privilege is off, "1" when privilege is on but the launch did not
        // come from the game center, and "2" when it did. For example, privilege on with
        // fromPackage com.vivo.game gives "2".
        if (VivoGameCenter.privilegeEnabled) {
            // 根据是否从游戏中心启动来决定
            if (VivoGameCenter.isFromGameCenter()) {
                gameCenterMode = "2";
            } else {
                gameCenterMode = "1";
            }
        }
        param.set("vivoGameCenterMode", gameCenterMode);
        
        return null;
    }

    @Override
    public void onExitResult(ULModuleBaseSdk.ExitState st) {
    }

    @Override
    public void onPayResult(ULModuleBaseSdk.PayState state) {
    }
}
