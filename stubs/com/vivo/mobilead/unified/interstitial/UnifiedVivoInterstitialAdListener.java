/**
 * Stand-in for vivo's ad SDK (not served by any registry): events of an interstitial ad.
 */
package com.vivo.mobilead.unified.interstitial;

import com.vivo.mobilead.unified.base.VivoAdError;

/** Receives interstitial ad events. */
public interface UnifiedVivoInterstitialAdListener {
    /** The ad was clicked. */
    void onAdClick();

    /** The ad was closed. */
    void onAdClose();

    /** Loading or showing failed. */
    void onAdFailed(VivoAdError error);

    /** The ad loaded and can be shown. */
    void onAdReady();

    /** The ad is showing. */
    void onAdShow();
}
