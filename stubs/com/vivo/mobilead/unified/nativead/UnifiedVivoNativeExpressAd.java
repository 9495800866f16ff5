/**
 * Stand-in for vivo's ad SDK (not served by any registry): native express ad that loads a placeholder view.
 */
package com.vivo.mobilead.unified.nativead;

import android.app.Activity;

import com.vivo.mobilead.manager.StubAds;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;

/** Native express ad; a load hands a new {@link VivoNativeExpressView} to onAdReady. */
public class UnifiedVivoNativeExpressAd {
    private final Activity activity;
    private final UnifiedVivoNativeExpressAdListener listener;

    /** Creates the ad for the activity. */
    public UnifiedVivoNativeExpressAd(Activity activity, AdParams params,
            UnifiedVivoNativeExpressAdListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /** Loads the ad; reports onAdReady(view) or onAdFailed. */
    public void loadAd() {
        final VivoAdError error = StubAds.loadError();
        StubAds.post(() -> {
            if (error != null) {
                listener.onAdFailed(error);
            } else {
                listener.onAdReady(new VivoNativeExpressView(activity, listener));
            }
        });
    }
}
