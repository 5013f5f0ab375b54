/*
 * Unchecked exception that the API classes pass to Callback.onError, wrapping the underlying
 * failure when built from an Exception.
 */
package com.hn.client.api;

public class ApiException extends RuntimeException {

    private int code = -1;
    private Exception cause = null;

    public static ApiException UNKNOWN = new ApiException(-1);

    public ApiException() {
        this(-1);
    }

    public ApiException(int code) {
        this.cause = null;
    }

    public ApiException(Exception e){
        super(e);
        this.cause = e;
    }
}
