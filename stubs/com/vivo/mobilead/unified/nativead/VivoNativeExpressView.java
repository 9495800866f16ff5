/**
 * Stand-in for vivo's ad SDK (not served by any registry): view of a native express ad holding a placeholder.
 */
package com.vivo.mobilead.unified.nativead;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.vivo.mobilead.manager.StubAds;
import com.vivo.mobilead.unified.base.callback.MediaListener;

/** Express ad view; reports onAdShow when attached to a window. */
public class VivoNativeExpressView extends FrameLayout {
    private final UnifiedVivoNativeExpressAdListener listener;
    /** Kept for the caller; the placeholder has no video, so it is never called. */
    private MediaListener mediaListener;
    private boolean destroyed;

    VivoNativeExpressView(Context context, UnifiedVivoNativeExpressAdListener listener) {
        super(context);
        this.listener = listener;
        LinearLayout.LayoutParams mainLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, StubAds.dp(context, 80));
        addView(StubAds.placeholder(context, "广告", 0xFF2E7D32, mainLp,
                () -> {
                    if (!destroyed) {
                        listener.onAdClick(this);
                    }
                },
                () -> {
                    if (!destroyed) {
                        listener.onAdClose(this);
                    }
                }));
    }

    /** Sets the listener for video events. */
    public void setMediaListener(MediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    /** Removes the placeholder and stops all callbacks. */
    public void destroy() {
        destroyed = true;
        removeAllViews();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!destroyed) {
            listener.onAdShow(this);
        }
    }
}
