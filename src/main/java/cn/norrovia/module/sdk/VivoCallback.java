package cn.norrovia.module.sdk;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

/**
 * Result sink the Vivo SDK layer calls to report exit and pay outcomes back to the module.
 */
public abstract class VivoCallback {
    public abstract void onExitCancel(JsonValue c) ;
    public abstract void onExitConfirm(JsonValue c) ;
    public abstract JsonObject parseJson(String json);
    public abstract void onPayCancel(JsonObject order, boolean showCallback);
    public abstract void onPayFailed(JsonObject order, boolean showCallback);
    /**
     * Optional and empty by default, unlike the other callbacks, so implementations override it
     * only when they need the openId.
     */
    public void onPaySuccessDetail(JsonObject order, String openId, boolean showCallback) {
    }
    public abstract void onPaySuccess(JsonObject order, boolean showCallback);
    public VivoCallback() {
    }
}
