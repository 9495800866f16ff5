/**
 * Stand-in for vivo's ad SDK (not served by any registry): floating icon ad shown as a small placeholder over the activity.
 */
package com.vivo.mobilead.unified.icon;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.vivo.mobilead.manager.StubAds;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;

/** Floating icon ad; shows a 64dp "图标" button with a small "关闭" button. */
public class UnifiedVivoFloatIconAd {
    private final Activity activity;
    private final UnifiedVivoFloatIconAdListener listener;
    private boolean loaded;
    private View icon;

    /** Creates the ad for the activity. */
    public UnifiedVivoFloatIconAd(Activity activity, AdParams params,
            UnifiedVivoFloatIconAdListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /** Loads the ad; reports onAdReady or onAdFailed. */
    public void loadAd() {
        final VivoAdError error = StubAds.loadError();
        StubAds.post(() -> {
            loaded = error == null;
            if (error != null) {
                listener.onAdFailed(error);
            } else {
                listener.onAdReady();
            }
        });
    }

    /** Adds the icon to the activity's content at (x, y) px, or the top-right corner when negative. */
    public void showAd(Activity activity, int x, int y) {
        Activity host = activity != null ? activity : this.activity;
        StubAds.post(() -> {
            if (!loaded || host == null) {
                listener.onAdFailed(new VivoAdError(StubAds.CODE_NOT_LOADED, "广告未加载"));
                return;
            }
            destroy();
            int size = StubAds.dp(host, 64);
            icon = StubAds.placeholder(host, "图标", 0xFFE65100, new LinearLayout.LayoutParams(size, size),
                    listener::onAdClick,
                    () -> {
                        destroy();
                        listener.onAdClose();
                    });
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (x >= 0 && y >= 0) {
                lp.gravity = Gravity.TOP | Gravity.LEFT;
                lp.leftMargin = x;
                lp.topMargin = y;
            } else {
                lp.gravity = Gravity.TOP | Gravity.RIGHT;
            }
            host.addContentView(icon, lp);
            listener.onAdShow();
        });
    }

    /** Removes the icon from its parent. */
    public void destroy() {
        if (icon != null && icon.getParent() instanceof ViewGroup) {
            ((ViewGroup) icon.getParent()).removeView(icon);
        }
        icon = null;
    }
}
