/*
 * Receives an AdvItem load outcome; both methods echo the game's request data, slot ID and
 * parameter.
 */
package cn.norrovia.base.adv;

import com.eclipsesource.json.JsonObject;

/**
 * AdvItem 的加载结果，data 为游戏的加载请求。
 */
public interface AdvCallback {

    void onAdvLoaded(JsonObject data, NativeAdvAdapter adapter, String slotId, String advParam);

    void onAdvFailed(JsonObject data, String slotId, String advParam, String errorMsg);
}
