/*
 * Immutable pair of the server result code and the parsed payload, which may be null.
 */
package com.hn.client.api;

public class Result<T> {
    public final int code;
    public final T data;

    public Result(int code, T data) {
        this.code = code;
        this.data = data;
    }

    public static <T> Result<T> of(int code, T data) {
        return new Result<T>(code, data);
    }
}
