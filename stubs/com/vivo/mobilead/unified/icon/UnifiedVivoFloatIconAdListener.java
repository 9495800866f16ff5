/**
 * Stand-in for vivo's ad SDK (not served by any registry): events of a floating icon ad.
 */
package com.vivo.mobilead.unified.icon;

import com.vivo.mobilead.unified.base.VivoAdError;

/** Receives floating icon ad events. */
public interface UnifiedVivoFloatIconAdListener {
    /** The ad loaded and can be shown. */
    void onAdReady();

    /** The icon is showing. */
    void onAdShow();

    /** Loading or showing failed. */
    void onAdFailed(VivoAdError error);

    /** The icon was clicked. */
    void onAdClick();

    /** The icon was closed. */
    void onAdClose();
}
