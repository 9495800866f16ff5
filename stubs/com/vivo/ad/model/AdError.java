/**
 * Stand-in for vivo's ad SDK (not served by any registry): error code and message of a native ad.
 */
package com.vivo.ad.model;

/** A native ad error with a code and a message. */
public class AdError {
    private final int errorCode;
    private final String errorMsg;

    /** Creates an error. */
    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    /** The error code. */
    public int getErrorCode() {
        return errorCode;
    }

    /** The error message. */
    public String getErrorMsg() {
        return errorMsg;
    }
}
