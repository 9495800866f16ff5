/**
 * Stand-in for vivo's ad SDK (not served by any registry): request parameters of a native ad.
 */
package com.vivo.mobilead.nativead;

/** Parameters of a native ad request. */
public class NativeAdParams {
    private final String posId;

    private NativeAdParams(String posId) {
        this.posId = posId;
    }

    /** The ad position id. */
    public String getPosId() {
        return posId;
    }

    /** Builds {@link NativeAdParams}; the stand-in keeps only the position id and always loads one ad. */
    public static class Builder {
        private final String posId;

        /** Starts parameters for the given position id. */
        public Builder(String posId) {
            this.posId = posId;
        }

        /** Accepted and ignored by the stand-in. */
        public Builder setWxAppId(String wxAppId) {
            return this;
        }

        /** Accepted and ignored by the stand-in. */
        public Builder setAdCount(int adCount) {
            return this;
        }

        /** Creates the parameters. */
        public NativeAdParams build() {
            return new NativeAdParams(posId);
        }
    }
}
