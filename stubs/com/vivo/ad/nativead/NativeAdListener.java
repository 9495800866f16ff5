/**
 * Stand-in for vivo's ad SDK (not served by any registry): events of a native ad.
 */
package com.vivo.ad.nativead;

import com.vivo.ad.model.AdError;

import java.util.List;

/** Receives native ad events. */
public interface NativeAdListener {
    /** Ads loaded. */
    void onADLoaded(List<NativeResponse> responses);

    /** Loading failed. */
    void onNoAD(AdError error);

    /** An ad was clicked. */
    void onClick(NativeResponse response);

    /** An ad was shown. */
    void onAdShow(NativeResponse response);
}
