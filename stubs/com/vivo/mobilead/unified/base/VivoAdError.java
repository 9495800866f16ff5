/**
 * Stand-in for vivo's ad SDK (not served by any registry): error code and message of a unified ad.
 */
package com.vivo.mobilead.unified.base;

/** An ad error with a code and a message. */
public class VivoAdError {
    private final int code;
    private final String msg;

    /** Creates an error. */
    public VivoAdError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    /** The error code. */
    public int getCode() {
        return code;
    }

    /** The error message. */
    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "VivoAdError{code=" + code + ", msg='" + msg + "'}";
    }
}
