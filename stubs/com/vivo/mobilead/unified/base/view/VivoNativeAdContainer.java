/**
 * Stand-in for vivo's ad SDK (not served by any registry): container of a native ad that reports when it becomes visible.
 */
package com.vivo.mobilead.unified.base.view;

import android.content.Context;
import android.widget.FrameLayout;

/** Holds a native ad's views; tells the registered response when it is made visible. */
public class VivoNativeAdContainer extends FrameLayout {
    private Runnable onShown;

    /** Creates an empty container. */
    public VivoNativeAdContainer(Context context) {
        super(context);
    }

    /** Stand-in internal: set by NativeResponse.registerView to hear when the container is shown. */
    public void setOnShownListener(Runnable onShown) {
        this.onShown = onShown;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE && getAlpha() > 0 && onShown != null) {
            onShown.run();
        }
    }
}
