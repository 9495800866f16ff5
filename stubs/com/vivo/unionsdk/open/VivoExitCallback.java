package com.vivo.unionsdk.open;

/**
 * Stand-in for vivo's union SDK (not served by any registry): answer of the exit dialog.
 */
public interface VivoExitCallback {

    void onExitCancel();

    void onExitConfirm();
}
