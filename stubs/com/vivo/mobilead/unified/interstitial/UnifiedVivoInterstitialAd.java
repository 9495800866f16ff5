/**
 * Stand-in for vivo's ad SDK (not served by any registry): interstitial (and video interstitial) ad shown as a placeholder dialog.
 */
package com.vivo.mobilead.unified.interstitial;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.vivo.mobilead.manager.StubAds;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;

/** Interstitial ad; shows a full-screen dialog with an "广告" and a "关闭" button. */
public class UnifiedVivoInterstitialAd {
    private final Activity activity;
    private final UnifiedVivoInterstitialAdListener listener;
    private MediaListener mediaListener;
    private boolean loaded;
    private boolean loadedVideo;

    /** Creates the ad for the activity. */
    public UnifiedVivoInterstitialAd(Activity activity, AdParams params,
            UnifiedVivoInterstitialAdListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /** Sets the listener for video events of the video ad. */
    public void setMediaListener(MediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    /** Loads a picture interstitial; reports onAdReady or onAdFailed. */
    public void loadAd() {
        load(false);
    }

    /** Loads a video interstitial; reports onAdReady or onAdFailed. */
    public void loadVideoAd() {
        load(true);
    }

    /** Shows the picture interstitial loaded by {@link #loadAd()}. */
    public void showAd() {
        StubAds.post(() -> show(activity, false));
    }

    /** Shows the video interstitial loaded by {@link #loadVideoAd()}. */
    public void showVideoAd(Activity activity) {
        Activity host = activity != null ? activity : this.activity;
        StubAds.post(() -> show(host, true));
    }

    private void load(boolean video) {
        final VivoAdError error = StubAds.loadError();
        StubAds.post(() -> {
            loaded = error == null;
            loadedVideo = video;
            if (error != null) {
                listener.onAdFailed(error);
            } else {
                listener.onAdReady();
            }
        });
    }

    private void show(Activity host, boolean video) {
        if (!loaded || loadedVideo != video || host == null) {
            listener.onAdFailed(new VivoAdError(StubAds.CODE_NOT_LOADED, "广告未加载"));
            return;
        }
        loaded = false;
        final Dialog dialog = new Dialog(host, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setCancelable(false);
        LinearLayout.LayoutParams mainLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f);
        dialog.setContentView(StubAds.placeholder(host, "广告", video ? 0xFF6A1B9A : 0xFF1565C0, mainLp,
                listener::onAdClick,
                () -> {
                    dialog.dismiss();
                    if (video && mediaListener != null) {
                        mediaListener.onVideoCompletion();
                    }
                    listener.onAdClose();
                }));
        dialog.show();
        if (video && mediaListener != null) {
            mediaListener.onVideoStart();
        }
        listener.onAdShow();
    }
}
