/*
 * Sets up vivo advertising for the game and routes the game's JSON commands to the right ad
 * object. onInitModule builds the ad objects, keyed by advId, and one native-ad item, then starts
 * the vivo SDK; the ad objects are marked ready only if that start succeeds. onJsonAPI handles
 * show and close by advId. Native ads go by slotId: loads are handed to the native item, and its
 * results come back through the AdvCallback methods, which store the adapter and report to the
 * game.
 */
package cn.norrovia.module.sdk;

import android.app.Activity;
import android.app.Application;

import cn.norrovia.base.BaseModule;
import cn.norrovia.base.LogUtil;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.ULApplication;
import cn.norrovia.base.ULConfig;
import cn.norrovia.base.adv.AdvCallback;
import cn.norrovia.base.adv.AdvCallbacks;
import cn.norrovia.base.adv.NativeAdvAdapter;
import cn.norrovia.base.adv.ULAdvObjectBase;
import cn.norrovia.utils.ConfigUtil;

import com.eclipsesource.json.JsonObject;
import com.vivo.mobilead.manager.VInitCallback;
import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.unified.base.VivoAdError;

import java.util.HashMap;
import java.util.Map;

/**
 * vivo 广告模块：初始化 vivo 广告 SDK，创建各广告对象，并按 advId / slotId 处理游戏的广告请求。
 */
public class ULAdvVivo extends BaseModule implements AdvCallback {
    private static final String TAG = "ULAdvVivo";
    /**
     * Ad objects by their own advId; a second object with the same id would replace the first.
     */
    private final Map<String, ULAdvObjectBase> advObjects = new HashMap<>();
    /**
     * Loaded native-ad adapters by the slotId of their load request; onAdvLoaded fills this map
     * and closeNativeAdv empties it slot by slot.
     */
    private final Map<String, NativeAdvAdapter> nativeAdapters = new HashMap<>();
    /**
     * Set in onInitModule, so native commands and onRelease need that method to have run first.
     */
    private VivoNativeItem nativeItem;

    public static String getWxAppId() {
        return ConfigUtil.getConfigString("s_sdk_adv_vivo_wx_appid", "");
    }

    /**
     * Formats an SDK error for the log: code 40001 with message 无广告 gives
     * errorCode=40001;errorMsg=无广告, and null gives a fixed unknown-error text.
     */
    public static String getErrorMessage(VivoAdError error) {
        return error == null ? "未知错误" : "errorCode=" + error.getCode() + ";errorMsg=" + error.getMsg();
    }

    /**
     * Position ids are configured under each ad class's simple name, such as the key
     * ULAdvVivoInter; a missing config object or key gives an empty id.
     */
    private static String getPosId(JsonObject posIds, Class<?> advClass) {
        return ConfigUtil.getString(posIds, advClass.getSimpleName(), "");
    }

    private void addAdv(ULAdvObjectBase adv) {
        advObjects.put(adv.getAdvId(), adv);
    }

    @Override
    public void onInitModule() {
        LogUtil.info(TAG, "onInitModule");
        Activity activity = NorroViaManager.getActivity();
        JsonObject posIds = ConfigUtil.getJsonObject(ULConfig.getConfig(), "o_sdk_adv_vivo_pos_ids", null);
        addAdv(new ULAdvVivoInter(getPosId(posIds, ULAdvVivoInter.class)));
        addAdv(new ULAdvVivoInterVideo(getPosId(posIds, ULAdvVivoInterVideo.class)));
        addAdv(new ULAdvVivoExpress(getPosId(posIds, ULAdvVivoExpress.class)));
        addAdv(new ULAdvVivoExpressBanner(getPosId(posIds, ULAdvVivoExpressBanner.class)));
        addAdv(new ULAdvVivoIcon(getPosId(posIds, ULAdvVivoIcon.class)));
        String nativePosId = getPosId(posIds, VivoNativeItem.class);
        // The native item gets the same position id for both id parameters, and this module as its
        // load callback.
        nativeItem = new VivoNativeItem(activity, nativePosId, nativePosId, this);

        String mediaId = ConfigUtil.getConfigString("s_sdk_adv_vivo_media_id", "");
        // The ad objects are created before init, so the success callback can flag each of them.
        VivoAdManager.getInstance().init((Application) ULApplication.getContext(), mediaId, new VInitCallback() {
            @Override
            public void onSuccess() {
                LogUtil.info(TAG, "vivo广告SDK初始化成功");
                // Only success sets sdkReady; on failure the objects stay as they were built and
                // the error is only logged.
                for (ULAdvObjectBase adv : advObjects.values()) {
                    adv.setSdkReady(true);
                }
            }

            @Override
            public void onFailed(VivoAdError error) {
                LogUtil.error(TAG, "vivo广告SDK初始化失败:" + getErrorMessage(error));
            }
        });
    }

    /**
     * Returns null on every path; replies reach the game through JsonRpcCall or AdvCallbacks, not
     * through the return value. Unparseable JSON is logged and dropped. Missing cmd or data fields
     * default to empty, so an empty or unknown cmd falls through the switch and does nothing.
     */
    @Override
    public String onJsonAPI(String jsonString) {
        JsonObject json;
        try {
            json = JsonObject.readFrom(jsonString);
        } catch (Exception e) {
            LogUtil.error(TAG, "onJsonAPI:json错误:" + jsonString);
            return null;
        }
        String cmd = ConfigUtil.getString(json, "cmd", "");
        JsonObject data = ConfigUtil.getJsonObject(json, "data", new JsonObject());
        String advId = ConfigUtil.getString(data, "advId", "");
        String slotId = ConfigUtil.getString(data, "slotId", "");
        switch (cmd) {
            case "/c/showAdv":
                // An unknown advId still gets a show-failure report, so the game hears back
                // instead of waiting.
                if (advObjects.containsKey(advId)) {
                    advObjects.get(advId).show(data);
                } else {
                    AdvCallbacks.reportShowFailed(advId, "广告对象不存在", null, data);
                }
                break;
            case "/c/closeAdv":
                if (advObjects.containsKey(advId)) {
                    advObjects.get(advId).close(data);
                } else {
                    AdvCallbacks.sendResponse(data, 0, "广告对象不存在");
                }
                break;
            case "/c/loadNativeAdv":
                // No reply is sent here; the result comes later through onAdvLoaded or
                // onAdvFailed.
                nativeItem.loadAdv(data);
                break;
            case "/c/showNativeAdv": {
                // The adapter is looked up but not removed, so a loaded native ad can be shown
                // again until it is closed.
                NativeAdvAdapter adapter = nativeAdapters.get(slotId);
                if (adapter != null) {
                    adapter.show();
                }
                // The reply has code 1 when an adapter existed and was shown; otherwise it has
                // code 0 and a not-loaded message.
                NorroViaManager.JsonRpcCall("/c/showNativeAdvResult", nativeResult(data, adapter != null ? 1 : 0,
                        adapter != null ? "展示广告成功" : "广告未加载"));
                break;
            }
            case "/c/closeNativeAdv": {
                // Removing the adapter means a later showNativeAdv for this slot answers 0 until
                // the slot is loaded again.
                NativeAdvAdapter adapter = nativeAdapters.remove(slotId);
                if (adapter != null) {
                    adapter.close();
                }
                NorroViaManager.JsonRpcCall("/c/closeNativeAdvResult", nativeResult(data, adapter != null ? 1 : 0,
                        adapter != null ? "关闭广告" : "广告未加载"));
                break;
            }
        }
        return null;
    }

    /**
     * Echoes slotId and userData from the request so the game can match the reply; values that are
     * not strings come back as empty strings.
     */
    private static JsonObject nativeResult(JsonObject data, int code, String msg) {
        JsonObject result = new JsonObject();
        result.set("slotId", ConfigUtil.getString(data, "slotId", ""));
        result.set("userData", ConfigUtil.getString(data, "userData", ""));
        result.set("code", code);
        result.set("msg", msg);
        return result;
    }

    /**
     * Keys the adapter by the slotId inside the request data, replacing any adapter stored earlier
     * for that slot, then reports code 1.
     */
    @Override
    public void onAdvLoaded(JsonObject data, NativeAdvAdapter adapter, String slotId, String advParam) {
        nativeAdapters.put(ConfigUtil.getString(data, "slotId", ""), adapter);
        NorroViaManager.JsonRpcCall("/c/loadNativeAdvResult", nativeResult(data, 1, "加载成功"));
    }

    /**
     * A failed load stores nothing and reports code 0 with the SDK's message.
     */
    @Override
    public void onAdvFailed(JsonObject data, String slotId, String advParam, String errorMsg) {
        NorroViaManager.JsonRpcCall("/c/loadNativeAdvResult", nativeResult(data, 0, errorMsg));
    }

    @Override
    public JsonObject addSupportFlag(JsonObject json) {
        return null;
    }

    @Override
    public String onQueryString(String key) {
        return null;
    }

    /**
     * Releases every ad object, then destroys the native item.
     */
    @Override
    public void onRelease() {
        for (ULAdvObjectBase adv : advObjects.values()) {
            adv.release();
        }
        nativeItem.destroy();
    }
}
