/**
 * Stand-in for vivo's ad SDK (not served by any registry): one loaded native ad that fills a placeholder into the caller's views.
 */
package com.vivo.ad.nativead;

import android.view.View;
import android.view.ViewGroup;

import com.vivo.mobilead.manager.StubAds;
import com.vivo.mobilead.unified.base.view.VivoNativeAdContainer;

/** A loaded native ad. */
public class NativeResponse {
    private final NativeAdListener listener;
    private boolean shown;

    /** Creates a response reporting to the listener. */
    public NativeResponse(NativeAdListener listener) {
        this.listener = listener;
    }

    /** Puts the "原生广告" placeholder into regionView and reports clicks and the first show. */
    public void registerView(VivoNativeAdContainer container, View regionView) {
        Runnable click = () -> listener.onClick(this);
        if (regionView instanceof ViewGroup) {
            ViewGroup region = (ViewGroup) regionView;
            region.addView(StubAds.button(region.getContext(), "原生广告", 0xFFC62828, click));
        } else if (regionView != null) {
            regionView.setOnClickListener(v -> click.run());
        }
        if (container != null) {
            container.setOnShownListener(() -> {
                if (!shown) {
                    shown = true;
                    listener.onAdShow(this);
                }
            });
        }
    }
}
