/**
 * Stand-in for vivo's ad SDK (not served by any registry): SDK entry point with init and a test hook for load errors.
 */
package com.vivo.mobilead.manager;

import android.app.Application;
import android.text.TextUtils;

import com.vivo.mobilead.unified.base.VivoAdError;

/** Entry point of the ad SDK. */
public class VivoAdManager {
    private static final VivoAdManager INSTANCE = new VivoAdManager();

    /** Error every ad load fails with while non-null; read by {@link StubAds}. */
    volatile VivoAdError loadError;

    private VivoAdManager() {
    }

    /** Returns the single manager. */
    public static VivoAdManager getInstance() {
        return INSTANCE;
    }

    /** Initialises the SDK; succeeds (posted) when mediaId is non-empty. */
    public void init(Application app, String mediaId, final VInitCallback callback) {
        final boolean ok = !TextUtils.isEmpty(mediaId);
        StubAds.post(() -> {
            if (callback == null) {
                return;
            }
            if (ok) {
                callback.onSuccess();
            } else {
                callback.onFailed(new VivoAdError(40100, "mediaId为空"));
            }
        });
    }

    /** Test hook: while non-null, every ad load of every kind fails with this error; null clears. */
    public void setLoadError(VivoAdError error) {
        loadError = error;
    }
}
