package com.vivo.unionsdk.open;

/**
 * Stand-in for vivo's union SDK (not served by any registry): SDK init options.
 */
public class VivoConfigInfo {

    private boolean passPrivacy;

    /** Marks the privacy agreement as already accepted by the app. */
    public void setPassPrivacy(boolean passPrivacy) {
        this.passPrivacy = passPrivacy;
    }
}
