package com.vivo.unionsdk.open;

/**
 * Stand-in for vivo's union SDK (not served by any registry): real-name (age) check result.
 */
public interface VivoRealNameInfoCallback {

    void onGetRealNameInfoFailed();

    void onGetRealNameInfoSucc(boolean isRealName, int age);
}
