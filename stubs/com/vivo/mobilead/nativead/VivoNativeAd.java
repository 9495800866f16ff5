/**
 * Stand-in for vivo's ad SDK (not served by any registry): native ad loader that returns one placeholder response.
 */
package com.vivo.mobilead.nativead;

import android.app.Activity;

import com.vivo.ad.model.AdError;
import com.vivo.ad.nativead.NativeAdListener;
import com.vivo.ad.nativead.NativeResponse;
import com.vivo.mobilead.manager.StubAds;
import com.vivo.mobilead.unified.base.VivoAdError;

import java.util.Collections;

/** Native ad loader. */
public class VivoNativeAd {
    private final NativeAdListener listener;

    /** Creates the loader for the activity. */
    public VivoNativeAd(Activity activity, NativeAdParams params, NativeAdListener listener) {
        this.listener = listener;
    }

    /** Loads; reports onADLoaded with one response, or onNoAD. */
    public void loadAd() {
        final VivoAdError error = StubAds.loadError();
        StubAds.post(() -> {
            if (error != null) {
                listener.onNoAD(new AdError(error.getCode(), error.getMsg()));
            } else {
                listener.onADLoaded(Collections.singletonList(new NativeResponse(listener)));
            }
        });
    }
}
