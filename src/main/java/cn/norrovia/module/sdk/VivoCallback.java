/*
 * Declares the hooks VivoSdk uses to report exit and pay results and to read module config; ULVivo
 * supplies the implementation.
 */
package cn.norrovia.module.sdk;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

public abstract class VivoCallback {
    public abstract void onExitCancel(JsonValue data) ;
    public abstract void onExitConfirm(JsonValue data) ;
    public abstract JsonObject getConfig(String key);
    public abstract void onPayCancel(JsonObject order, boolean stopDispatch);
    public abstract void onPayFailed(JsonObject order, boolean stopDispatch);
    /**
     * This hook has an empty body rather than being abstract, so a subclass that does not override
     * it drops the success report that carries openId.
     */
    public void onPaySuccessDetail(JsonObject order, String openId, boolean stopDispatch) {
    }
    public abstract void onPaySuccess(JsonObject order, boolean stopDispatch);
    public VivoCallback() {
    }
}
