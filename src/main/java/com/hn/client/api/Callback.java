/*
 * Receives either a Result carrying code and data, or an ApiException on failure.
 */
package com.hn.client.api;

public interface Callback<T> {

    void onResult(Result<T> result);

    void onError(ApiException e);
}
