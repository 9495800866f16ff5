/**
 * Stand-in for vivo's ad SDK (not served by any registry): result callback of VivoAdManager.init.
 */
package com.vivo.mobilead.manager;

import com.vivo.mobilead.unified.base.VivoAdError;

/** Receives the outcome of {@link VivoAdManager#init}. */
public interface VInitCallback {
    /** Init succeeded. */
    void onSuccess();

    /** Init failed. */
    void onFailed(VivoAdError error);
}
