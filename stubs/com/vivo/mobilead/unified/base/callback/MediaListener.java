/**
 * Stand-in for vivo's ad SDK (not served by any registry): video events of an ad.
 */
package com.vivo.mobilead.unified.base.callback;

import com.vivo.mobilead.unified.base.VivoAdError;

/** Receives video events of an ad. */
public interface MediaListener {
    /** The video is cached. */
    void onVideoCached();

    /** The video played to its end. */
    void onVideoCompletion();

    /** The video failed. */
    void onVideoError(VivoAdError error);

    /** The video paused. */
    void onVideoPause();

    /** The video resumed playing. */
    void onVideoPlay();

    /** The video started. */
    void onVideoStart();
}
