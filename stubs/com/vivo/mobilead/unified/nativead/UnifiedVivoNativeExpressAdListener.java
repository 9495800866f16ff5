/**
 * Stand-in for vivo's ad SDK (not served by any registry): events of a native express ad.
 */
package com.vivo.mobilead.unified.nativead;

import com.vivo.mobilead.unified.base.VivoAdError;

/** Receives native express ad events. */
public interface UnifiedVivoNativeExpressAdListener {
    /** The ad view was clicked. */
    void onAdClick(VivoNativeExpressView view);

    /** The ad view's close button was pressed. */
    void onAdClose(VivoNativeExpressView view);

    /** Loading failed. */
    void onAdFailed(VivoAdError error);

    /** The ad loaded; the view can be added to the screen. */
    void onAdReady(VivoNativeExpressView view);

    /** The ad view is showing. */
    void onAdShow(VivoNativeExpressView view);
}
