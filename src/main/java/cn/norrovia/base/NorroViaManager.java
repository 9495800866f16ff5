/*
 * Holds the SDK's static state: the game activity, its MessageHandler and the module list.
 * onCreate must run first, because it builds and initializes the modules and registers a
 * connectivity receiver that reposts broadcasts on the EventBus. Lifecycle calls and requests from
 * onJsonRpc fan out to the modules, and requests are also dispatched by cmd to EventBus events or
 * module calls. Results go back to the game through JsonRpcCall. The openId is stored in shared
 * preferences through the application context.
 */
package cn.norrovia.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Process;

import cn.norrovia.base.listener.MessageHandler;
import cn.norrovia.event.Event;
import cn.norrovia.event.EventBus;
import cn.norrovia.utils.ConfigUtil;
import cn.norrovia.utils.PreferenceUtil;

import com.eclipsesource.json.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK 入口：游戏的 Activity 转发生命周期，并通过 onJsonRpc / MessageHandler 与 SDK 交换 JSON 消息。
 */
public class NorroViaManager {
    private static final String TAG = "NorroViaManager";
    private static final String PREF_FILE = "norrovia_sdk";
    private static final String KEY_OPEN_ID = "openId";

    /**
     * Set by onCreate; a later onCreate replaces both fields.
     */
    private static Activity activity;
    private static MessageHandler messageHandler;
    /**
     * Shared by every entry point; onCreate clears it before refilling, so a repeated onCreate
     * does not keep the old modules.
     */
    private static final List<BaseModule> modules = new ArrayList<>();

    /**
     * 按配置 o_sdk_modules 中的类名创建并初始化模块，并注册网络变化广播。
     */
    public static void onCreate(Activity gameActivity, MessageHandler handler) {
        activity = gameActivity;
        messageHandler = handler;
        modules.clear();
        // Only member names are used here, and each must be a fully qualified class name; the
        // values are each module's own parameters, read back in initModuleBase.
        for (JsonObject.Member member : ConfigUtil.getJsonObject(ULConfig.getConfig(), "o_sdk_modules", new JsonObject())) {
            try {
                // A class that cannot be loaded, lacks an accessible no-argument constructor or is
                // not a BaseModule (ClassCastException) is logged and skipped.
                modules.add((BaseModule) Class.forName(member.getName()).getDeclaredConstructor().newInstance());
            } catch (Exception e) {
                LogUtil.error(TAG, "模块创建失败:" + member.getName() + ":" + e);
            }
        }
        // All modules are constructed before any is initialized, and initialization follows
        // configuration order.
        for (BaseModule module : modules) {
            module.onInitModule();
        }
        activity.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Each connectivity broadcast is reposted unchanged; Game.setNetwork triggers one
                // in tests.
                EventBus.getInstance().post(Event.EVENT_ON_NETWORK_CHANGED, intent);
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static void onResume() {
        for (BaseModule module : modules) {
            // Lifecycle forwarding reaches only ULModuleBaseSdk subclasses; other BaseModule types
            // never get these calls.
            if (module instanceof ULModuleBaseSdk) {
                ((ULModuleBaseSdk) module).onResume();
            }
        }
    }

    public static void onNewIntent(Intent intent) {
        for (BaseModule module : modules) {
            if (module instanceof ULModuleBaseSdk) {
                ((ULModuleBaseSdk) module).onNewIntent(intent);
            }
        }
    }

    public static void onWindowFocusChanged(boolean hasFocus) {
        for (BaseModule module : modules) {
            if (module instanceof ULModuleBaseSdk) {
                ((ULModuleBaseSdk) module).onWindowFocusChanged(hasFocus);
            }
        }
    }

    /**
     * 游戏的请求 {"cmd": ..., "data": {...}}：先交给每个模块的 onJsonAPI，再按 cmd 分发。
     */
    public static void onJsonRpc(String json) {
        JsonObject request;
        try {
            request = JsonObject.readFrom(json);
        } catch (Exception e) {
            // Malformed text is logged and dropped, so no module sees it and the game gets no
            // reply.
            LogUtil.error(TAG, "onJsonRpc:json错误:" + json);
            return;
        }
        String cmd = ConfigUtil.getString(request, "cmd", "");
        JsonObject data = ConfigUtil.getJsonObject(request, "data", new JsonObject());
        // Every module gets the original request text before dispatch, whatever the cmd, and
        // return values are ignored.
        for (BaseModule module : modules) {
            module.onJsonAPI(json);
        }
        // A cmd without a case has no effect beyond the onJsonAPI calls above.
        switch (cmd) {
            case "/c/init":
                // All modules fill the same object, so a later module can overwrite a key set by
                // an earlier one; the reply goes out before onJsonRpc returns.
                JsonObject info = new JsonObject();
                for (BaseModule module : modules) {
                    module.addSupportFlag(info);
                }
                JsonRpcCall("/c/initResult", info);
                break;
            case "/c/setVersion":
                EventBus.getInstance().post(Event.EVENT_SET_VERSION, data);
                break;
            case "/c/userLogin":
                EventBus.getInstance().post(Event.EVENT_ON_USER_LOGIN, data);
                break;
            case "/c/pay":
                EventBus.getInstance().post(Event.EVENT_SHOW_CHANNEL_PAY, data);
                break;
            case "/c/exitGame":
                // Exit is not posted on the EventBus; it calls exitGame directly on each
                // ULModuleBaseSdk module.
                for (BaseModule module : modules) {
                    if (module instanceof ULModuleBaseSdk) {
                        ((ULModuleBaseSdk) module).exitGame(data);
                    }
                }
                break;
            case "/c/getUserInfoMsg":
                EventBus.getInstance().post(Event.EVENT_GET_USER_INFO_MSG, data);
                break;
        }
    }

    /**
     * 把 {"cmd": cmd, "data": data} 交给游戏的 MessageHandler.handleNotify。
     */
    public static void JsonRpcCall(String cmd, JsonObject data) {
        JsonObject msg = new JsonObject();
        msg.set("cmd", cmd);
        msg.set("data", data);
        LogUtil.info(TAG, "JsonRpcCall:" + msg);
        // Before onCreate sets a handler, the message is only logged.
        if (messageHandler != null) {
            messageHandler.handleNotify(msg);
        }
    }

    public static Activity getActivity() {
        return activity;
    }

    public static String getOpenId() {
        // Uses the application context, so it needs ULApplication.onCreate to have run.
        return PreferenceUtil.getInstance().getString(ULApplication.getContext(), PREF_FILE, KEY_OPEN_ID, "");
    }

    public static void setOpenId(String openId) {
        PreferenceUtil.getInstance().putString(ULApplication.getContext(), PREF_FILE, KEY_OPEN_ID, openId);
    }

    /**
     * 忘记缓存的 openId。
     */
    public static void logout(String openId) {
        // The argument is only logged; the stored openId is removed whatever its value.
        LogUtil.info(TAG, "logout:" + openId);
        PreferenceUtil.getInstance().remove(ULApplication.getContext(), PREF_FILE, KEY_OPEN_ID);
    }

    /**
     * 结束游戏 Activity 并退出进程。
     */
    public static void exitGame() {
        // The process is killed even when no activity was recorded.
        if (activity != null) {
            activity.finish();
        }
        Process.killProcess(Process.myPid());
    }
}
