/**
 * Stand-in for vivo's ad SDK (not served by any registry): request parameters of a unified ad.
 */
package com.vivo.mobilead.unified.base;

/** Parameters of a unified ad request. */
public class AdParams {
    private final String posId;

    private AdParams(String posId) {
        this.posId = posId;
    }

    /** The ad position id. */
    public String getPosId() {
        return posId;
    }

    /** Builds {@link AdParams}; the stand-in keeps only the position id. */
    public static class Builder {
        private final String posId;

        /** Starts parameters for the given position id. */
        public Builder(String posId) {
            this.posId = posId;
        }

        /** Accepted and ignored by the stand-in. */
        public Builder setWxAppid(String wxAppid) {
            return this;
        }

        /** Accepted and ignored by the stand-in. */
        public Builder setNativeExpressWidth(int widthDp) {
            return this;
        }

        /** Accepted and ignored by the stand-in. */
        public Builder setVideoPolicy(int videoPolicy) {
            return this;
        }

        /** Creates the parameters. */
        public AdParams build() {
            return new AdParams(posId);
        }
    }
}
