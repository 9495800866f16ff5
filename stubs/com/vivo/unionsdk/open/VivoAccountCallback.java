package com.vivo.unionsdk.open;

/**
 * Stand-in for vivo's union SDK (not served by any registry): sign-in events.
 */
public interface VivoAccountCallback {

    void onVivoAccountLogin(String userName, String openId, String authToken);

    void onVivoAccountLoginCancel();

    void onVivoAccountLogout(int code);
}
