// Stand-in for the AMap location SDK's error holder: an error code (0 = success) and a message.
package com.amap.api.location;

/** The outcome of a location request; code 0 means success. */
public class AMapException extends Exception {
    private static final long serialVersionUID = 1L;

    private final int errorCode;

    public AMapException(int errorCode) {
        this(errorCode, null);
    }

    public AMapException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
