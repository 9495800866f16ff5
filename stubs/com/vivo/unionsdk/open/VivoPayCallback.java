package com.vivo.unionsdk.open;

/**
 * Stand-in for vivo's union SDK (not served by any registry): result of a payV2 call.
 */
public interface VivoPayCallback {

    /** code: 0 paid, -1 cancelled, -100 unknown, anything else failed. */
    void onVivoPayResult(int code, OrderResultInfo info);
}
