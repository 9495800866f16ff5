package com.vivo.unionsdk.open;

/**
 * Stand-in for vivo's union SDK (not served by any registry): a pay request, made with its Builder.
 */
public class VivoPayInfo {

    private final String cpOrderNo;
    private final String extUid;

    private VivoPayInfo(Builder b) {
        this.cpOrderNo = b.cpOrderNo;
        this.extUid = b.extUid;
    }

    public String getCpOrderNo() {
        return cpOrderNo;
    }

    /** The buyer's openId. */
    public String getExtUid() {
        return extUid;
    }

    /** Collects the request fields; the stand-in keeps only those it uses. */
    public static class Builder {

        private String cpOrderNo;
        private String extUid;

        public Builder setAppId(String appId) {
            return this;
        }

        public Builder setCpOrderNo(String cpOrderNo) {
            this.cpOrderNo = cpOrderNo;
            return this;
        }

        public Builder setOrderAmount(String orderAmount) {
            return this;
        }

        public Builder setProductDesc(String productDesc) {
            return this;
        }

        public Builder setProductName(String productName) {
            return this;
        }

        public Builder setVivoSignature(String vivoSignature) {
            return this;
        }

        public Builder setExtUid(String extUid) {
            this.extUid = extUid;
            return this;
        }

        public Builder setExtInfo(String extInfo) {
            return this;
        }

        public Builder setNotifyUrl(String notifyUrl) {
            return this;
        }

        public VivoPayInfo build() {
            return new VivoPayInfo(this);
        }
    }
}
