/*
 * Tracks whether the activity was started from the Vivo game center, judged by the fromPackage
 * extra on the intent, and reports game-center mode "2" to the game when that is true and the
 * privilege flag is on. The state is static: loadPrivilegeConfig sets privilegeEnabled, while
 * checkLaunchIntent and handleIntent set fromGameCenter. handleIntent and updateGameCenterMode
 * send /c/updateVivoGameCenterMode only when both flags are true. openGameCenter opens the game's
 * page in the game center through a vivogame deep link.
 */
package cn.norrovia.module.sdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import cn.norrovia.base.LogUtil;
import cn.norrovia.base.ULConfig;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.utils.ConfigUtil;

import com.eclipsesource.json.JsonObject;

/**
 * Vivo 游戏中心跳转功能
 * 
 * <p>检测游戏是否从游戏中心启动，并可跳转到游戏中心的游戏页面。
 * 由配置 s_sdk_vivo_game_center_privilege_enabled 控制是否开启特权模式。
 */
public class VivoGameCenter {
    private static final String TAG = "ULVGameCenter";
    private static final String VIVO_GAME_PACKAGE = "com.vivo.game";
    private static boolean fromGameCenter = false;

    /**
     * Public and mutable; ULVivo.fillInitInfo reads it directly.
     */
    public static boolean privilegeEnabled = false;

    private VivoGameCenter() {
    }

    /**
     * 加载特权配置
     * 读取 s_sdk_vivo_game_center_privilege_enabled 配置
     */
    public static void loadPrivilegeConfig() {
        String enabled = ConfigUtil.getString(ULConfig.getConfig(), "s_sdk_vivo_game_center_privilege_enabled", "0");
        // Only the exact string "1" turns privilege on; values such as "true" or "01" leave it
        // off.
        privilegeEnabled = "1".equals(enabled);
    }
    
    public static boolean isFromGameCenter() {
        return fromGameCenter;
    }
    /**
     * 处理新的 Intent
     * 在 onNewIntent() 中调用此方法
     */
    public static void handleIntent(Intent intent) {
        parseFromPackage(intent);
        // A new intent replaces the earlier launch source, and if it comes from the game center
        // the game is told mode "2" at once.
        if (privilegeEnabled && fromGameCenter) {
            JsonObject callbackJson = new JsonObject();
            callbackJson.set("vivoGameCenterMode", "2");
            NorroViaManager.JsonRpcCall("/c/updateVivoGameCenterMode", callbackJson);
        }
    }
    
    /**
     * 更新游戏中心模式
     * 特权开启且从游戏中心启动时通知游戏
     */
    public static void updateGameCenterMode() {
        if (privilegeEnabled && fromGameCenter) {
            JsonObject callbackJson = new JsonObject();
            callbackJson.set("vivoGameCenterMode", "2");
            NorroViaManager.JsonRpcCall("/c/updateVivoGameCenterMode", callbackJson);
        }
    }

    /**
     * 根据 Activity 的启动 Intent 设置从游戏中心启动状态
     */
    public static void checkLaunchIntent(Activity activity) {
        parseFromPackage(activity.getIntent());
    }
    
    /**
     * 打开游戏中心指定游戏页面，使用 pkgName
     * 
     * @param activity 当前 Activity
     * @param packageName 游戏包名
     * @return 是否成功启动游戏中心
     */
    public static boolean openGameCenter(Activity activity, String packageName) {
        try {
            // packageName goes into the URI unchanged, both as pkgName and inside t_from. For
            // example, com.a.b gives pkgName=com.a.b&t_from=Privilege_com.a.b.
            String uri = "vivogame://game.vivo.com/openjump?j_type=1&pkgName=" + packageName + "&t_from=Privilege_" + packageName;
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse(uri));
            // Any exception thrown while starting the activity, such as having no app that handles
            // the vivogame scheme, makes the method return false.
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 解析启动包名
     */
    private static void parseFromPackage(Intent intent) {
        // A null intent leaves fromGameCenter as it was. Any other intent resets it to false
        // unless fromPackage equals com.vivo.game.
        if(intent!=null){
            String from = intent.getStringExtra("fromPackage");
            LogUtil.info(TAG, "from:" + from);
            if (!TextUtils.isEmpty(from) && from.equals(VIVO_GAME_PACKAGE)) {
                fromGameCenter = true;
            } else {
                fromGameCenter = false;
            }
        }
    }
}
