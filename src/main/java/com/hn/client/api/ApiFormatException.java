/*
 * Unchecked exception thrown when a response lacks required fields.
 */
package com.hn.client.api;

public class ApiFormatException extends RuntimeException {

    public ApiFormatException() {
        super("invalid api response exception");
    }
}
